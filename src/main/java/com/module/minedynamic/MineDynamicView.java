package com.module.minedynamic;

import ui.BaseView;

/**
 * The signed-in user's posts: the list changed (index -1: all rows), a like to animate.
 */
public interface MineDynamicView extends BaseView {
    void onListChanged(boolean empty, int index);

    void playLikeAnimation(boolean like, int index);
}
