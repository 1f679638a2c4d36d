/*
 * Shows the room's auction item and amount and, on confirm, posts a bid to the bid endpoint that
 * carries only the room id. A successful answer closes the dialog; a failed one shows the server's
 * reason, and a null answer leaves it open silently.
 */
package com.module.voiceroom.dialog.payauction;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.VoiceRoom;
import com.module.voiceroom.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A bid on the room's auction, at its starting price.
 */
public class PayAuctionDialog extends BaseDialog {
    public PayAuctionDialog(Context context, final VoiceRoom room) {
        super(context, com.app.base.R.style.base_dialog);
        setContentView(R.layout.dialog_pay_auction);
        ((TextView) findViewById(R.id.tv_content)).setText(room.getAuction_info().getContent() + " " + room.getAuction_info().getAmount());
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> fields = new HashMap<>();
                fields.put("roomId", room.getId());
                HTTPCaller.Instance().post("/api/lantaren/bid", fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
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
