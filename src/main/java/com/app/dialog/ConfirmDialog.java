/*
 * Inflates a message layout in its constructor, fills title, content and button texts, and wires
 * both buttons to close the dialog before telling the callback. The name given at construction
 * travels back with each answer, so one callback can tell several dialogs apart.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;

/**
 * A question with confirm and cancel buttons; the callback hears which one was tapped, with the
 * dialog's name, and both close the dialog.
 */
public class ConfirmDialog extends BaseDialog {
    private final String name;
    private final Callback callback;

    public ConfirmDialog(Context context, String content, String name, Callback callback) {
        this(context, "", content, "", "", name, callback);
    }

    /**
     * Empty button texts keep the usual ones.
     */
    public ConfirmDialog(Context context, String title, String content, String confirmText, String cancelText, String name, Callback callback) {
        this(context, R.layout.dialog_message, title, content, confirmText, cancelText, name, callback);
    }

    /**
     * The dialog in a layout of its own, which holds the same title, content and button views.
     */
    public ConfirmDialog(Context context, int layoutId, String title, String content, String confirmText, String cancelText, String name, Callback callback) {
        super(context, R.style.base_dialog);
        this.name = name;
        this.callback = callback;
        // Any layout passed in needs views with ids tv_title, tv_content, tv_confirm and
        // tv_cancel, since each is looked up and used without a null check.
        setContentView(layoutId);
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        // A null or empty title hides the title view instead of leaving a blank gap.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        if (!TextUtils.isEmpty(confirmText)) {
            setConfirmText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            ((TextView) findViewById(R.id.tv_cancel)).setText(cancelText);
        }
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss comes before the callback, so the callback runs with the dialog already
                // closing; the extra argument is always empty.
                dismiss();
                // A null callback is allowed; the tap then only closes the dialog.
                if (ConfirmDialog.this.callback != null) {
                    ConfirmDialog.this.callback.onConfirm(ConfirmDialog.this.name, "");
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (ConfirmDialog.this.callback != null) {
                    ConfirmDialog.this.callback.onCancel(ConfirmDialog.this.name);
                }
            }
        });
    }

    public void setConfirmText(String text) {
        ((TextView) findViewById(R.id.tv_confirm)).setText(text);
    }

    public void setConfirmColor(int color) {
        // Tints the confirm button's background, leaving its text colour as it was.
        findViewById(R.id.tv_confirm).setBackgroundTintList(android.content.res.ColorStateList.valueOf(color));
    }

    public interface Callback {
        void onConfirm(String name, String extra);

        void onCancel(String name);
    }

    /**
     * Adds nothing to Callback; either name can be passed where a Callback is taken.
     */
    public interface ConfirmListener extends Callback {
    }
}
