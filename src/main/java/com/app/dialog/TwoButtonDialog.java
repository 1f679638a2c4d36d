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
     * The home tab's form: the confirm button gives onConfirm, the cancel button onCancel, and a
     * dialog with named buttons onButtonClick with the button's name; each with the type.
     */
    public interface ButtonListener {
        default void onConfirm(String type) {
        }

        /**
         * The confirm button, with the dialog's content too.
         */
        default void onConfirm(String type, String content) {
            onConfirm(type);
        }

        default void onCancel(String type) {
        }

        default void onDismiss(String type) {
        }

        default void onButtonClick(String type, String button) {
        }
    }

    /**
     * A choice made in a dialog, with its type.
     */
    public interface ResultListener {
        void onResult(String type, String result);
    }

    public TwoButtonDialog(Context context, String content, String type, final ButtonListener listener) {
        this(context, content, type, new ClickCallback() {
            @Override
            public void onConfirm(String type, String content) {
                listener.onConfirm(type, content);
            }

            @Override
            public void onCancel(String type) {
                listener.onCancel(type);
            }

            @Override
            public void onDismiss(String type) {
                listener.onDismiss(type);
            }
        });
    }

    /**
     * A titled message with confirm and cancel, of the type.
     */
    public TwoButtonDialog(Context context, String title, String content, String type, ButtonListener listener) {
        this(context, content, type, listener);
        setDialogType(3);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    public void setContent(String content) {
        ((TextView) findViewById(R.id.tv_content)).setText(android.text.Html.fromHtml(content));
    }

    /**
     * A dialog with a title and named buttons (an empty name: no such button); the title is its
     * type.
     */
    public TwoButtonDialog(Context context, final String title, String content, final String button, final String otherButton, final ButtonListener listener) {
        this(context, content, title, listener);
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        setRightButtonText(button);
        findViewById(R.id.tv_confirm).setVisibility(android.text.TextUtils.isEmpty(button) ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onButtonClick(title, button);
            }
        });
        setLeftButtonText(otherButton);
        findViewById(R.id.tv_cancel).setVisibility(android.text.TextUtils.isEmpty(otherButton) ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onButtonClick(title, otherButton);
            }
        });
    }

    /**
     * Told of the confirm button, with the dialog's action and content.
     */
    public interface Callback {
        void onConfirm(String action, String content);

        default void onCancel(String tag) {
        }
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
                callback.onCancel(action);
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

    /**
     * The left (cancel) button's text and colour.
     */
    public void setSelectText(String text) {
        setLeftButtonText(text);
    }

    public void setSelectedTextColor(int color) {
        ((TextView) findViewById(R.id.tv_cancel)).setTextColor(color);
    }

    /**
     * The right (confirm) button's text and colour.
     */
    public void setUnSelectText(String text) {
        setRightButtonText(text);
    }

    public void setUnSelectedTextColor(int color) {
        ((TextView) findViewById(R.id.tv_confirm)).setTextColor(color);
    }

    /**
     * Style 0 is the two-button row the layout has.
     */
    public void setButtonStyle(int style) {
    }

    /**
     * Type 3 is a notice: its title shows, and only the named buttons.
     */
    public void setDialogType(int type) {
        findViewById(R.id.tv_title).setVisibility(type == 3 ? View.VISIBLE : View.GONE);
    }

    public void setLeftButtonText(String text) {
        ((TextView) findViewById(R.id.tv_cancel)).setText(text);
    }

    public void setRightButtonText(String text) {
        ((TextView) findViewById(R.id.tv_confirm)).setText(text);
    }
}
