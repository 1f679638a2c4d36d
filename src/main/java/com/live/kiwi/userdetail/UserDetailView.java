package com.live.kiwi.userdetail;

import com.app.model.protocol.bean.User;

import ui.BaseView;

/**
 * A user's card in a live room, as its presenter sees it.
 */
public interface UserDetailView extends BaseView {
    void onFollowStateChanged(boolean state);

    void onMuteStateChanged(boolean mute);

    void bindUser(User user);
}
