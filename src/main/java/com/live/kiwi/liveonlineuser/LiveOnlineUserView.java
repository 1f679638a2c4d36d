package com.live.kiwi.liveonlineuser;

import ui.BaseView;

/**
 * The room's online users, as their presenter sees the list.
 */
public interface LiveOnlineUserView extends BaseView {
    void onDataLoaded(boolean isRefresh);
}
