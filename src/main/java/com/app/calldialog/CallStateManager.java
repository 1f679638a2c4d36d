package com.app.calldialog;

import app.voicecall.CallDialogManager;

/**
 * Whether the user is in a call, for screens that must not play or record meanwhile.
 */
public class CallStateManager {
    private static CallStateManager instance;

    public static synchronized CallStateManager getInstance() {
        if (instance == null) {
            instance = new CallStateManager();
        }
        return instance;
    }

    public boolean isInCall() {
        return CallDialogManager.getInstance().isCallInProgress();
    }

    /**
     * In a call, the screen says so.
     */
    public boolean checkInCall(com.app.widget.CoreWidget widget) {
        if (isInCall()) {
            widget.showToast("正在通话中，请稍后再试");
            return true;
        }
        return false;
    }

    public boolean isCalling() {
        return isInCall();
    }
}
