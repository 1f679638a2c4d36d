/*
 * Holds two separate string choices: type picks the kind of recharge, and recharge_url holds its
 * address, while dialog picks which balance prompt to show. Every is... check compares one field
 * to one literal with the literal first, so a null field makes its checks false. type and dialog
 * are checked apart, so one check of each can be true at once.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Recharge extends BaseProtocol {
    private String dialog;

    private String type;
    private String recharge_url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRecharge_url() {
        return recharge_url;
    }

    public void setRecharge_url(String recharge_url) {
        this.recharge_url = recharge_url;
    }

    public boolean isRechargeNormalWeb() {
        return "normal_web".equals(type);
    }

    public boolean isRechargeAndroidDiamond() {
        return "android_diamond".equals(type);
    }

    public boolean isRechargeWeb() {
        return "web".equals(type);
    }

    public String getDialog() {
        return dialog;
    }

    public void setDialog(String dialog) {
        this.dialog = dialog;
    }

    /**
     * The balance will soon run out: a notice at the top of the call.
     */
    public boolean isDialogSoon() {
        return "soon".equals(dialog);
    }

    public boolean isDialogCountDown() {
        return "count_down".equals(dialog);
    }

    public boolean isDialogBalanceRemind() {
        return "balance_remind".equals(dialog);
    }
}
