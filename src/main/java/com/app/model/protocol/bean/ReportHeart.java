/*
 * Carries a single Recharge value, null until setRecharge stores it; getRecharge hands back that
 * same object.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class ReportHeart extends BaseProtocol {
    private Recharge recharge;

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }
}
