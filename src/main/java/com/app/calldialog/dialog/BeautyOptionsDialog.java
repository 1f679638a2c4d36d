package com.app.calldialog.dialog;

import android.content.Context;

import com.app.calldialog.R;
import com.app.dialog.BaseDialog;

/**
 * The beauty settings over a video call.
 */
public class BeautyOptionsDialog extends BaseDialog {
    public BeautyOptionsDialog(Context context) {
        super(context, R.style.base_dialog);
    }
}
