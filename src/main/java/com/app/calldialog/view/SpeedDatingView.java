/*
 * Holds one fixed label and sets only its own visibility from the call passed to bindCallData:
 * visible when isSpeedingFast is true, gone otherwise.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * The mark of a call made by speed matching.
 */
public class SpeedDatingView extends CallPartView {
    public SpeedDatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addText().setText("速配成功");
    }

    public void bindCallData(AgoraDialog dialog) {
        setVisibility(dialog.isSpeedingFast() ? VISIBLE : GONE);
    }
}
