package com.bravatro.kiwi.dialog;

import android.content.Context;

import com.app.model.protocol.bean.TipPopup;

/**
 * The first-recharge offer: a tip popup shown as TipPopupDialog shows it.
 */
public class FirstRechargeDialog extends TipPopupDialog {

    public FirstRechargeDialog(Context context, TipPopup tipPopup) {
        super(context, tipPopup);
    }
}
