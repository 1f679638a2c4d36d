package com.bravatro.kiwi.view;

import android.app.Activity;
import android.content.Context;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * A call that comes in while the user is in the family chat's voice room, as a tip at the top of
 * the screen: a tap answers it.
 */
public class VideoTopTipView extends VideoTopDialogView {
    public interface Callback {
        void onCancel();

        void onConfirm();
    }

    public VideoTopTipView(Context context) {
        super(context);
    }

    public void init(int layoutId, Activity activity) {
        attach(layoutId, activity);
    }

    public void setCallBack(final Callback callback) {
        setCallBack(new CallBack() {
            @Override
            public void onClose() {
                callback.onConfirm();
            }
        });
    }

    public void show(AgoraDialog dialog) {
        bindDialog(dialog);
    }

    public boolean isShowing() {
        return isTipShowing();
    }

    public void dismiss() {
        dismissTip();
    }

    public void release() {
        dismissTip();
    }
}
