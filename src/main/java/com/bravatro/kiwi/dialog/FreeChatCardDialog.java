package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;

import com.app.dialog.CustomConfirmDialog;
import com.app.model.protocol.bean.InterAction;
import com.bravatro.kiwi.R;

/**
 * A free chat card the user got: its title and text.
 */
public class FreeChatCardDialog extends CustomConfirmDialog {

    public FreeChatCardDialog(Context context, InterAction action) {
        super(context, action.getTitle(), action.getContent());
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        setConfirmText(context.getString(R.string.dlg_got_it));
    }
}
