/*
 * Shows the birthday title and wish in the shared message layout, with a single button that
 * dismisses it.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.bravatro.kiwi.R;

/**
 * The birthday greeting the home tab's cake opens; its button closes it.
 */
public class BirthdayDialog extends BaseDialog {

    public BirthdayDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.birthday_title);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.birthday_wish);
        // The cancel button is hidden, so confirm is the only way out of the dialog's buttons.
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
