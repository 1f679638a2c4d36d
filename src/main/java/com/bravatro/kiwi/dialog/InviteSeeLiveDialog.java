/*
 * Builds the invitation on the shared confirm dialog, adding the inviter's avatar and the ignore
 * and go-see labels. Confirming opens the invitation's client address through the app router.
 */
package com.bravatro.kiwi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.dialog.CustomConfirmDialog;
import com.app.model.protocol.bean.InterAction;
import com.bravatro.kiwi.R;

import app.api.EmoticonRepository;
import callback.ConfirmCallback;
import core.EmoticonParser;

/**
 * An invitation to watch a live room: the inviter's avatar, title and text; accepting opens the
 * invitation's address.
 */
public class InviteSeeLiveDialog extends CustomConfirmDialog {

    public InviteSeeLiveDialog(Context context, final InterAction action) {
        super(context, action.getTitle(), action.getContent());
        ImageView avatar = findViewById(R.id.iv_image);
        avatar.setVisibility(View.VISIBLE);
        // The image view is hidden in the shared layout, so it is made visible first; the default
        // avatar stands in while the picture loads.
        new EmoticonParser(R.mipmap.icon_default_avatar).loadImage(action.getAvatar_url(), avatar);
        setCancelText(context.getString(R.string.dlg_ignore));
        setConfirmText(context.getString(R.string.dlg_go_see));
        setConfirmCallback(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog) {
                // With no address, confirming opens nothing.
                if (!TextUtils.isEmpty(action.getClient_url())) {
                    EmoticonRepository.getRouter().openUrl(action.getClient_url());
                }
            }
        });
    }
}
