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

    /**
     * Told of the confirm button, with the dialog's action and content.
     */
    public interface Callback {
        void onConfirm(String action, String content);
    }

    /**
     * A titled message whose buttons read left and right (the defaults when empty); confirming
     * tells the callback the action.
     */
    public TwoButtonDialog(Context context, String title, final String content, String left, String right, final String action, final Callback callback) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        if (!android.text.TextUtils.isEmpty(left)) {
            setLeftButtonText(left);
        }
        if (!android.text.TextUtils.isEmpty(right)) {
            setRightButtonText(right);
        }
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onConfirm(action, content);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setConfirmColor(int color) {
        ((TextView) findViewById(R.id.tv_confirm)).setTextColor(color);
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
