package com.draviria.groupchat.members;

import ui.BaseView;

/**
 * The group members screen, as its presenter drives it.
 */
public interface MembersView extends BaseView {
}
