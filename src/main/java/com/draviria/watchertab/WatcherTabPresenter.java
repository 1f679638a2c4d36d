/*
 * A presenter that holds a WatcherTabView and hands it to the base class through getIView; it adds
 * no requests or state.
 */
package com.draviria.watchertab;

import mvp.BasePresenter;
import ui.BaseView;

public class WatcherTabPresenter extends BasePresenter {
    private final WatcherTabView view;

    public WatcherTabPresenter(WatcherTabView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
