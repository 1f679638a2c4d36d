/*
 * Shows a full-window confirmation dialog with a title and HTML content, and reports the user's
 * choice through a PluginCheckCallback. The dialog has either a cancel/confirm pair or a single
 * got-it button. The constructor builds the view through initView, which stores the callback and
 * the data string. All three buttons share one listener that passes that same data string to
 * onCancel or onConfirm and then closes the dialog. Before the user taps, callers may switch the
 * button mode, relabel buttons or replace the data.
 */
package com.bravatro.kiwi.dialog;

import plugin.PluginCheckCallback;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.dialog.BaseDialog;

public class LantaRenConfirmDialog extends BaseDialog{
    public AnsenTextView cancelButton;
    public AnsenTextView confirmButton;
    public AnsenTextView gotItButton;//普通确认框，只有确定按钮
    public TextView contentView;
    public TextView titleView;
    public PluginCheckCallback callback;
    /**
     * Payload passed unchanged to the callback on either outcome; setData replaces it after
     * construction.
     */
    public String data;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no callback the tap is ignored and the dialog stays open, because dismiss is
            // only reached further down.
            if (callback == null){
                return;
            }
            if (v == cancelButton){
                callback.onCancel(data);
            }else if (v == confirmButton || v == gotItButton){
                callback.onConfirm(data);
            }
            // Runs after the callback has returned, for any view carrying this listener.
            dismiss();
        }
    };

    public LantaRenConfirmDialog(Context context, String title, String content, String data,
                                  PluginCheckCallback callback){
        super(context, R.style.base_dialog);

        initView(title, content, data, callback);
    }

    public final void initView(String title, String content, String data, PluginCheckCallback callback) {
        // The layout must be set before the findViewById lookups below, which would otherwise find
        // nothing.
        setContentView(R.layout.dialog_voice_room_confirm);
        titleView = findViewById(R.id.tv_title);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);
        contentView = findViewById(R.id.tv_center);
        gotItButton = findViewById(R.id.tv_got_it);
        this.callback = callback;
        this.data = data;

        Window window = getWindow();
        // Without a window the method stops here, so the title and content are not applied and no
        // button listener is bound.
        if(window == null){
            return;
        }
        //布局
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);

        // Empty title or content leaves the view at the visibility its layout gives it. Non-empty
        // text is parsed as HTML, so tags such as <b> render as styling.
        if(!TextUtils.isEmpty(content)){
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(Html.fromHtml(content));
        }

        if(!TextUtils.isEmpty(title)){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(Html.fromHtml(title));
        }
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        gotItButton.setOnClickListener(clickListener);
    }

    public void setContentGravity(int gravity){
        if (contentView != null){
            contentView.setGravity(gravity);
        }
    }

    /**
     * true shows cancel and confirm and hides got-it; false shows got-it alone.
     */
    public void showConfirmButtons(boolean flag){
        if (flag){
            setViewVisibility(R.id.tv_cancel, View.VISIBLE);
            setViewVisibility(R.id.tv_confirm, View.VISIBLE);
            setViewVisibility(R.id.tv_got_it, View.GONE);
        }else {
            setViewVisibility(R.id.tv_cancel, View.GONE);
            setViewVisibility(R.id.tv_confirm, View.GONE);
            setViewVisibility(R.id.tv_got_it, View.VISIBLE);
        }
    }

    public void setContent(String content) {
        // Empty content keeps whatever text was shown before instead of clearing it.
        if(!TextUtils.isEmpty(content)){
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(Html.fromHtml(content));
        }
    }

    public void setCancelText(String cancelText){
        setViewText(R.id.tv_cancel, cancelText);
        // An empty or null label hides the cancel button, e.g. setCancelText("") leaves only
        // confirm visible in two-button mode.
        setViewVisibility(R.id.tv_cancel, TextUtils.isEmpty(cancelText) ? View.GONE :View.VISIBLE);
    }

    public void setConfirmText(String confirmText){
        // Both confirm-style buttons get the label, so it is right whichever mode
        // showConfirmButtons selected.
        setViewText(R.id.tv_confirm, confirmText);
        setViewText(R.id.tv_got_it, confirmText);
    }

    public void setViewText(int id, String text){
        TextView textView = findViewById(id);
        // Looks the id up in the current content view; an id absent from the layout is skipped
        // without error.
        if (textView != null){
            textView.setText(text);
        }
    }

    public void setData(String data){
        this.data = data;
    }
}
