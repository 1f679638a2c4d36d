package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;
import com.app.model.protocol.bean.ThrowBallDialogInfo;

/**
 * The ball this user threw, while it waits for someone to catch it: its title and text, and a
 * button that closes the notice.
 */
public class ThrowBallDialog extends BaseDialog {

    public ThrowBallDialog(Context context, ThrowBallDialogInfo info) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_title)).setText(info.getTitle());
        ((TextView) findViewById(R.id.tv_content)).setText(info.getContent());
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
