package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;

/**
 * A message with a left (cancel) and a right (confirm) button; each closes the dialog and tells
 * the callback, with the dialog's type.
 */
public class TwoButtonDialog extends BaseDialog {

    public interface ClickCallback {
        void onConfirm(String type, String content);

        void onCancel(String type);

        /**
         * The dialog closed, by either button or otherwise.
         */
        default void onDismiss(String type) {
        }
    }

    public TwoButtonDialog(Context context, final String content, final String type, final ClickCallback callback) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_message);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onConfirm(type, content);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                callback.onDismiss(type);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onCancel(type);
            }
        });
    }

    public void setLeftButtonText(String text) {
        ((TextView) findViewById(R.id.tv_cancel)).setText(text);
    }

    public void setRightButtonText(String text) {
        ((TextView) findViewById(R.id.tv_confirm)).setText(text);
    }
}
