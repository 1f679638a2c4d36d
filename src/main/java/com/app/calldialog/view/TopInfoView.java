/*
 * Lays out the close button above four text lines, the last of which stays hidden until a recharge
 * notice is needed. Callers push values in: bindCallData sets the name from the call's user,
 * setPriceTip and setRemind fill their lines, and showHeartbeat reuses the reminder line.
 * showRecharge shows the notice and sends a tap on it to FunctionRouter. A tap on close goes to
 * the Callback, if one is set.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.controller.router.FunctionRouter;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.HeartbeatChallengeInfo;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;

/**
 * The top of the call screen: the other user's name, the price, a reminder, a recharge notice
 * and the close button.
 */
public class TopInfoView extends CallPartView {
    private Callback callback;
    private final TextView nameText;
    private final TextView priceText;
    private final TextView remindText;
    private final TextView rechargeText;

    public interface Callback {
        void onCloseClick();
    }

    public TopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addButton("关闭", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setCallBack are ignored.
                if (callback != null) {
                    callback.onCloseClick();
                }
            }
        });
        nameText = addText();
        priceText = addText();
        remindText = addText();
        rechargeText = addText();
        rechargeText.setVisibility(GONE);
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void bindCallData(AgoraDialog dialog) {
        User other = dialog.getUser();
        // A call with no user leaves the name empty rather than failing.
        showText(nameText, other == null ? "" : other.getNickname());
    }

    public void setPriceTip(String tip) {
        showText(priceText, tip);
    }

    public void setRemind(String remind) {
        showText(remindText, remind);
    }

    /**
     * The free start is over; its text stays as the reminder.
     */
    public void showHeartbeat(HeartbeatChallengeInfo info) {
        // A null info keeps the current reminder.
        if (info != null) {
            setRemind(info.getContent());
        }
    }

    /**
     * The balance will soon run out: a tap opens the recharge.
     */
    public void showRecharge(final Recharge recharge) {
        showText(rechargeText, "余额即将不足，点击充值");
        // Each call sets a new listener, so a tap opens the recharge passed in the latest call.
        rechargeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice is hidden before the recharge opens.
                rechargeText.setVisibility(GONE);
                FunctionRouter.getInstance().showRecharge(recharge);
            }
        });
    }
}
