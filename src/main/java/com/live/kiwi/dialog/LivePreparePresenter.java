package com.live.kiwi.dialog;

import android.text.TextUtils;

import com.app.controller.router.FunctionRouter;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Room;
import com.faceunity.BeautyImp;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * Asks the server whether the user may go live (its notice, if any, is shown), and starts the
 * live: the server gives the new room.
 */
public class LivePreparePresenter extends BasePresenter {
    private final LivePrepareView view;

    public LivePreparePresenter(LivePrepareView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void checkLive() {
        HTTPCaller.Instance().post("/api/live/check", null, Room.class, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room answer) {
                if (!checkCallbackData(answer, true)) {
                    return;
                }
                if (!answer.isSuccess()) {
                    view.closeLive();
                    return;
                }
                if (!TextUtils.isEmpty(answer.getLive_notice())) {
                    view.showLiveNotice(answer);
                }
                view.checkLiveSuccess(answer.getError_reason());
            }
        });
    }

    /**
     * The user chose to go on preparing.
     */
    public void continuePrepare() {
        view.checkLiveSuccess("");
    }

    public void startLive() {
        HTTPCaller.Instance().post("/api/live/start", null, Room.class, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    view.startLiveSuccess(answer);
                } else {
                    view.startLiveFail(answer);
                }
            }
        });
    }

    /**
     * Nothing was started on the server before the countdown ends, so there is nothing to undo.
     */
    public void cancelLive() {
    }

    public BeautyImp getBeautyManager() {
        return getAppController().isFaceunityEnabled() ? getRouter().beauty : null;
    }

    public FunctionRouter getController() {
        return getRouter();
    }
}
