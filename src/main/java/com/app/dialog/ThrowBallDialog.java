package com.app.dialog;

import android.content.Context;
import android.view.View;

import com.app.base.R;
import com.app.model.protocol.bean.ThrowBallDialogInfo;

/**
 * The ball this user threw, while it waits for someone to catch it: its title and text, and a
 * button that closes the notice.
 */
public class ThrowBallDialog extends CustomConfirmDialog {

    public ThrowBallDialog(Context context, ThrowBallDialogInfo info) {
        super(context, info.getTitle(), info.getContent());
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        setConfirmText(context.getString(R.string.dlg_got_it));
    }
}
