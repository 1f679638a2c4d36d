/*
 * Shows the standard message layout with its own confirm hook, set after construction, while
 * cancel only closes.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;

import callback.ConfirmCallback;

/**
 * A title, a text, and confirm and cancel buttons; confirm runs the callback, and both close.
 */
public class CustomConfirmDialog extends BaseDialog {
    private ConfirmCallback confirmCallback;

    public CustomConfirmDialog(Context context, String content) {
        this(context, "", content);
    }

    /**
     * A text with marks (html) when html is true.
     */
    public CustomConfirmDialog(Context context, String content, boolean html) {
        // The plain text is set first, then replaced by its Html.fromHtml result, so "<b>Hi</b>"
        // shows a bold Hi.
        this(context, "", content);
        if (html) {
            ((TextView) findViewById(R.id.tv_content)).setText(android.text.Html.fromHtml(content));
        }
    }

    public CustomConfirmDialog(Context context, String title, String content) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_message);
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        // A null or empty title hides the title view.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the callback runs before dismiss and receives the dialog itself, so it can
                // still read or change its views; with no callback set, confirm only closes.
                if (confirmCallback != null) {
                    confirmCallback.confirm(CustomConfirmDialog.this);
                }
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setConfirmText(String text) {
        ((TextView) findViewById(R.id.tv_confirm)).setText(text);
    }

    public void setCancelText(String text) {
        ((TextView) findViewById(R.id.tv_cancel)).setText(text);
    }

    /**
     * May be called any time before the tap, since the click listener reads the field when it
     * fires; null makes confirm only close.
     */
    public void setConfirmCallback(ConfirmCallback callback) {
        confirmCallback = callback;
    }
}
