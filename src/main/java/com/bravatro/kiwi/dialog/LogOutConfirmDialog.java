/*
 * Shows the cancellation notice with the user's nickname and passes the choice to a listener.
 * Confirm leaves the dialog open for the listener to close; cancel dismisses the dialog and then
 * tells the listener.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

/**
 * The account is being cancelled: the user takes the cancellation back (confirm), which waits for
 * the server, or goes on to cancel it now (cancel), which closes this dialog.
 */
public class LogOutConfirmDialog extends BaseDialog {

    public interface OnActionListener {
        void onConfirm();

        void onCancel();
    }

    private OnActionListener listener;

    public LogOutConfirmDialog(Context context, User user) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_message);
        // The dialog can't be closed by back or by touching outside, so the user must pick one of
        // the two buttons.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.dlg_log_out_title);
        ((TextView) findViewById(R.id.tv_content)).setText(context.getString(R.string.dlg_log_out_content, user.getNickname()));
        ((TextView) findViewById(R.id.tv_confirm)).setText(R.string.dlg_log_out_keep);
        ((TextView) findViewById(R.id.tv_cancel)).setText(R.string.dlg_log_out_now);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss; the dialog stays up until the listener closes it.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, even when no listener is set.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }
}
