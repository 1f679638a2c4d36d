/*
 * Shows the diamond recharge dialog. The balance line starts from the user stored in RuntimeData,
 * or 0 when there is none. A post to /api/users/info then rewrites it once a successful reply with
 * diamond info comes back. The confirm button opens a web page only after setRecharge has supplied
 * a Recharge that has a URL.
 */
package com.bravatro.kiwi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.dialog.CustomConfirmDialog;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

import app.api.EmoticonRepository;
import callback.ConfirmCallback;

/**
 * Diamond recharge: the user's balance (the stored one until the server's comes), and a button
 * that opens the recharge page.
 */
public class RechargeDialog extends CustomConfirmDialog {
    private Recharge recharge;

    public RechargeDialog(final Context context) {
        // The balance comes from a static method because the constructor has to build the
        // superclass's arguments before the instance exists.
        super(context, context.getString(R.string.dlg_recharge_title), context.getString(R.string.dlg_recharge_balance, balance()));
        HTTPCaller.Instance().post("/api/users/info", null, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // A null, failed or diamond-less reply leaves the stored balance on screen.
                if (user != null && user.isSuccess() && user.getDiamond_info() != null) {
                    ((TextView) findViewById(R.id.tv_content)).setText(context.getString(R.string.dlg_recharge_balance, user.getDiamond_info().getAmount()));
                }
            }
        });
        setConfirmText(context.getString(R.string.dlg_recharge));
        setConfirmCallback(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog) {
                // The button does nothing when setRecharge was never called or the URL is empty.
                if (recharge != null && !TextUtils.isEmpty(recharge.getRecharge_url())) {
                    EmoticonRepository.getRouter().openWebPage(recharge.getRecharge_url());
                }
            }
        });
    }

    private static int balance() {
        User user = RuntimeData.getInstance().getUser();
        // Gives 0 when there is no user or the user has no diamond info.
        return user != null && user.getDiamond_info() != null ? user.getDiamond_info().getAmount() : 0;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }
}
