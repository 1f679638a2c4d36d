package com.live.kiwi.managerandbannder;

import ui.BaseView;

/**
 * A room's manager or banned list, as its presenter sees it.
 */
public interface MABView extends BaseView {
    void onDataLoaded(boolean isEmpty);
}
