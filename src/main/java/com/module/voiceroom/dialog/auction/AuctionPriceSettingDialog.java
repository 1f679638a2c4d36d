/*
 * Lets a user enter an auction item's description and starting amount for a voice room, and sends
 * both to the server when confirm is tapped. The dialog closes only on a successful answer. A
 * failed answer shows the server's reason and keeps the dialog open so the values can be
 * corrected. A null answer does nothing.
 */
package com.module.voiceroom.dialog.auction;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.form.AuctionPriceSettingForm;
import com.module.voiceroom.R;

import app.api.ApiFactory;

/**
 * A manager sets the room's auction: what is sold and its starting price; the auction starts.
 */
public class AuctionPriceSettingDialog extends BaseDialog {
    public AuctionPriceSettingDialog(Context context, final VoiceRoom room) {
        super(context, com.app.base.R.style.base_dialog);
        setContentView(R.layout.dialog_auction_price_setting);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuctionPriceSettingForm form = new AuctionPriceSettingForm();
                form.setRoom_id(room.getId());
                // Both fields are read at tap time and trimmed, then sent as entered; empty text
                // is not checked here, so the server's answer decides whether it is accepted.
                form.setContent(((EditText) findViewById(R.id.et_content)).getText().toString().trim());
                form.setAmount(((EditText) findViewById(R.id.et_amount)).getText().toString().trim());
                ApiFactory.getLantaRenApi().setAuctionPrice(form, new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol answer) {
                        if (answer != null && answer.isSuccess()) {
                            dismiss();
                        } else if (answer != null) {
                            showToast(answer.getError_reason());
                        }
                    }
                });
            }
        });
    }
}
