package com.live.kiwi.ranking;

import com.app.model.protocol.bean.User;

import ui.BaseView;

/**
 * The room's contribution ranking, as its presenter sees it.
 */
public interface RankingView extends BaseView {
    void onDataLoaded(boolean isEmpty);

    void onUserClick(User user);
}
