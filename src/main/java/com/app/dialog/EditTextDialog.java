/*
 * Shows a text field with two buttons; each closes the dialog before calling the callback, which
 * must not be null since neither click checks it.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.app.base.R;

/**
 * A text to type, with cancel and confirm; confirm hands the text on. Both close it.
 */
public class EditTextDialog extends BaseDialog {
    public interface Callback {
        void onCancel(String id);

        void onConfirm(String title);
    }

    public EditTextDialog(Context context, final Callback callback) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_edit_text);
        final EditText content = findViewById(R.id.et_content);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The text is trimmed, so "  abc " arrives as "abc" and blank input arrives as an
                // empty string.
                callback.onConfirm(content.getText().toString().trim());
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Cancel always passes an empty id.
                callback.onCancel("");
            }
        });
    }
}
