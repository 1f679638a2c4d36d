/*
 * Fills the shared message layout with the like notice and one got-it button that dismisses it.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.bravatro.kiwi.R;

/**
 * Tells the user, once, that a like on a dynamic reaches its author.
 */
public class LikeDynamicRemindDialog extends BaseDialog {

    public LikeDynamicRemindDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.dlg_like_dynamic_title);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.dlg_like_dynamic_content);
        // The cancel button is hidden, leaving a single button.
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_confirm)).setText(R.string.dlg_got_it);
        // The text is set on the line above; the click only dismisses the dialog.
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
