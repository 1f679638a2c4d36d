package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

import app.api.EmoticonRepository;

/**
 * Diamond recharge: the user's balance, and a button that opens the recharge page.
 */
public class RechargeDialog extends BaseDialog {
    private Recharge recharge;

    public RechargeDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.dlg_recharge_title);
        User user = RuntimeData.getInstance().getUser();
        int balance = user != null && user.getDiamond_info() != null ? user.getDiamond_info().getAmount() : 0;
        ((TextView) findViewById(R.id.tv_content)).setText(context.getString(R.string.dlg_recharge_balance, balance));
        ((TextView) findViewById(R.id.tv_confirm)).setText(R.string.dlg_recharge);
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
                if (recharge != null && !TextUtils.isEmpty(recharge.getRecharge_url())) {
                    EmoticonRepository.getRouter().openWebPage(recharge.getRecharge_url());
                }
            }
        });
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }
}
