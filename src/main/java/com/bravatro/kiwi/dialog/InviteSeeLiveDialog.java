package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.InterAction;
import com.bravatro.kiwi.R;

import app.api.EmoticonRepository;
import core.EmoticonParser;

/**
 * An invitation to watch a live room: the inviter's avatar, title and text; accepting opens the
 * invitation's address.
 */
public class InviteSeeLiveDialog extends BaseDialog {

    public InviteSeeLiveDialog(Context context, final InterAction action) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_message);
        ImageView avatar = findViewById(R.id.iv_image);
        avatar.setVisibility(View.VISIBLE);
        new EmoticonParser(R.mipmap.icon_default_avatar).loadImage(action.getAvatar_url(), avatar);
        ((TextView) findViewById(R.id.tv_title)).setText(action.getTitle());
        ((TextView) findViewById(R.id.tv_content)).setText(action.getContent());
        ((TextView) findViewById(R.id.tv_cancel)).setText(R.string.dlg_ignore);
        ((TextView) findViewById(R.id.tv_confirm)).setText(R.string.dlg_go_see);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (!TextUtils.isEmpty(action.getClient_url())) {
                    EmoticonRepository.getRouter().openUrl(action.getClient_url());
                }
            }
        });
    }
}
