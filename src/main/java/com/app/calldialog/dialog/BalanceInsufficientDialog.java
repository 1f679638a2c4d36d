/*
 * Dialog shown when a call heartbeat reports a low balance: its text depends on whether the call
 * will end soon, and its confirm button closes it and opens recharge with the heartbeat's recharge
 * data.
 */
package com.app.calldialog.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.calldialog.R;
import com.app.controller.router.FunctionRouter;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.ReportHeart;

/**
 * The balance runs out during a call: a notice with a recharge button.
 */
public class BalanceInsufficientDialog extends BaseDialog {
    public BalanceInsufficientDialog(Context context, ReportHeart heart) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_message);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        // Kept final so the confirm listener can hand the same Recharge to the router; it must not
        // be null, since its isDialogCountDown is read right away.
        final Recharge recharge = heart.getRecharge();
        ((TextView) findViewById(R.id.tv_content)).setText(recharge.isDialogCountDown() ? "余额不足，通话即将结束" : "余额不足，请及时充值");
        ((TextView) findViewById(R.id.tv_confirm)).setText("去充值");
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is gone before the recharge screen opens.
                dismiss();
                FunctionRouter.getInstance().showRecharge(recharge);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
