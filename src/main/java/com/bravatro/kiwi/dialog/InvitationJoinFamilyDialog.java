/*
 * Centered, cancelable card inviting the user to join a Family. The constructor fills the avatar,
 * name, description and an optional level badge from the family. The accept button asks
 * EmoticonRepository to join by the family's id and source. A successful reply closes the card and
 * announces the join on the repository's event bus, a failed reply shows its error reason, and a
 * null reply does nothing.
 */
package com.bravatro.kiwi.dialog;

import app.api.EmoticonRepository;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.bravatro.kiwi.R;

import core.EmoticonParser;

public class InvitationJoinFamilyDialog extends BaseDialog implements View.OnClickListener {
    public Family family;

    public EmoticonParser imageLoader = new EmoticonParser(-1);

    public InvitationJoinFamilyDialog(Context context, Family family) {
        this(context, R.style.base_dialog, family);
    }

    public InvitationJoinFamilyDialog(Context context, int themeResId, Family family) {
        super(context, themeResId);

        setContentView(R.layout.dialog_invitation_join_family);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // family is dereferenced right below, so it must be non-null.
        this.family = family;

        ImageView ivAvatar = findViewById(R.id.iv_avatar);
        imageLoader.display(family.getAvatar_url(), ivAvatar);

        TextView tvName = findViewById(R.id.tv_name);
        tvName.setText(family.getName());
        TextView tvDescriptions = findViewById(R.id.tv_descriptions);
        tvDescriptions.setText(family.getDescriptions());
        // The badge view is made visible only when a level icon URL is present; otherwise it keeps
        // its layout visibility.
        if (!TextUtils.isEmpty(family.getLevel_icon_url())) {
            final ImageView ivLevel = findViewById(R.id.iv_level);
            imageLoader.display(family.getLevel_icon_url(), ivLevel);
            ivLevel.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_receive_invitation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_receive_invitation) {
            acceptInvitation();
        }
    }

    public void acceptInvitation() {
        // The dialog stays open while the request runs, and each tap on accept sends a new join
        // request.
        EmoticonRepository.getInstance().joinFamily(String.valueOf(family.getId()), family.getFrom(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                if (object != null) {
                    if (object.isSuccess()) {
                        // The event is posted only on success, after the card is closed.
                        dismiss();
                        EmoticonRepository.getEventBus().onFamilyJoined(family);
                    } else {
                        showToast(object.getError_reason());
                    }
                }
            }
        });
    }
}
