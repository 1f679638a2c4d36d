/*
 * Adapts ConfirmDialog's callback to an ActionListener and adds setters that reach into the
 * inflated views after construction.
 */
package com.app.dialog;

import android.content.Context;
import android.widget.TextView;

import com.app.base.R;

/**
 * A message with confirm and cancel buttons (a ConfirmDialog) whose listener hears which was
 * tapped; its message, colours and button texts can be changed after it is made.
 */
public class CommonDialog extends ConfirmDialog {

    public interface ActionListener {
        void onCancel(String button, String input);

        void onConfirm(String input);
    }

    public CommonDialog(Context context, String title, String message, String confirmText, String cancelText) {
        // An empty name and no listener: the buttons only close the dialog.
        this(context, title, message, confirmText, cancelText, "", null);
    }

    public CommonDialog(Context context, String message, String name, ActionListener listener) {
        // Empty title and button texts hide the title and keep the layout's button texts.
        this(context, "", message, "", "", name, listener);
    }

    public CommonDialog(Context context, String title, String message, String confirmText, String cancelText, String name, final ActionListener listener) {
        // The dialog's name reaches the listener as its input: for name "logout", confirm gives
        // onConfirm("logout") and cancel gives onCancel("logout", ""); the extra string from
        // ConfirmDialog is dropped.
        super(context, title, message, confirmText, cancelText, name, new Callback() {
            @Override
            public void onConfirm(String name, String extra) {
                if (listener != null) {
                    listener.onConfirm(name);
                }
            }

            @Override
            public void onCancel(String name) {
                if (listener != null) {
                    listener.onCancel(name, "");
                }
            }
        });
    }

    /**
     * The layout is set in the constructor, so these setters work at any time after it.
     */
    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_content)).setText(message);
    }

    public void setMessageColor(int color) {
        ((TextView) findViewById(R.id.tv_content)).setTextColor(color);
    }

    public void setMessageGravity(int gravity) {
        ((TextView) findViewById(R.id.tv_content)).setGravity(gravity);
    }

    public void setCancelText(String text) {
        ((TextView) findViewById(R.id.tv_cancel)).setText(text);
    }

    /**
     * Colours the cancel text, not its background.
     */
    public void setCancelColor(int color) {
        ((TextView) findViewById(R.id.tv_cancel)).setTextColor(color);
    }
}
