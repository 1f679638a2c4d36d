package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.InterAction;
import com.bravatro.kiwi.R;

/**
 * A free chat card the user got: its title and text.
 */
public class FreeChatCardDialog extends BaseDialog {

    public FreeChatCardDialog(Context context, InterAction action) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_title)).setText(action.getTitle());
        ((TextView) findViewById(R.id.tv_content)).setText(action.getContent());
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_confirm)).setText(R.string.dlg_got_it);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
