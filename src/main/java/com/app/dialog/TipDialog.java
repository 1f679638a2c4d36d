package com.app.dialog;

import android.content.Context;
import android.widget.TextView;

import com.app.base.R;

/**
 * A tip with confirm and cancel buttons (a ConfirmDialog), in the usual layout or in one of its
 * own that holds the same views.
 */
public class TipDialog extends ConfirmDialog {

    public TipDialog(Context context, String content, String name, Callback callback) {
        super(context, content, name, callback);
    }

    public TipDialog(Context context, int layoutId, String content, Callback callback) {
        super(context, layoutId, "", content, "", "", "", callback);
    }

    public void setContent(String content) {
        ((TextView) findViewById(R.id.tv_content)).setText(content);
    }

    public void setCancelText(String text) {
        ((TextView) findViewById(R.id.tv_cancel)).setText(text);
    }

    public void setCancelTextColor(int color) {
        ((TextView) findViewById(R.id.tv_cancel)).setTextColor(color);
    }

    public void setConfirmTextColor(int color) {
        ((TextView) findViewById(R.id.tv_confirm)).setTextColor(color);
    }

    public void setTitleVisibility(int visibility) {
        findViewById(R.id.tv_title).setVisibility(visibility);
    }
}
