package com.app.calldialog.listener;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * A live room that takes the calls coming to its user while it is open, in place of the call
 * screen (CallDialogManager.setListener).
 */
public interface CallDialogListener {
    /**
     * A call came for the user.
     */
    default void onAgoraDialog(AgoraDialog dialog) {
    }
}
