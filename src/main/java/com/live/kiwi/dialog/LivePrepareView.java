/*
 * The calls the start-live presenter makes on its preview screen: check results, start success or
 * failure, a notice, a confirmation and closing.
 */
package com.live.kiwi.dialog;

import com.app.model.protocol.bean.Room;

import ui.BaseView;

/**
 * The start-live preview, as its presenter sees it.
 */
public interface LivePrepareView extends BaseView {
    void checkLiveSuccess(String message);

    void startLiveSuccess(Room room);

    void startLiveFail(Room room);

    void closeLive();

    void showLiveNotice(Room room);

    void showConfirmDialog(String content);

    /**
     * By default, hiding the progress only calls requestDataFinish, which this interface gets
     * through BaseView.
     */
    default void hideProgress() {
        requestDataFinish();
    }
}
