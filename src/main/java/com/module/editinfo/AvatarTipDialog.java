/*
 * Shows a full-width tip dialog anchored to the bottom, with a single confirm button that
 * dismisses the dialog and then calls an optional listener with this dialog. setConfirmListener
 * sets that listener; if it is never set, confirming only closes the dialog.
 */
package com.module.editinfo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;

import callback.ConfirmCallback;

/**
 * 修改头像提示弹窗
 */

public class AvatarTipDialog extends BaseDialog {

    private ConfirmCallback listener;

    public AvatarTipDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public AvatarTipDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_editinfo_avatartip);

        // The window is pinned to the bottom and stretched to the full window width, and its
        // height follows the content.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.tv_ok).setOnClickListener(clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // dismiss runs before the callback, so the listener always receives a dialog that is
            // already dismissed.
            if (v.getId() == R.id.tv_ok) {
                dismiss();
                if (listener != null)
                    listener.confirm(AvatarTipDialog.this);
            }
        }
    };

    public void setConfirmListener(ConfirmCallback listener) {
        this.listener = listener;
    }
}
