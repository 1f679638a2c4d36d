package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Something the signed-in user may do in a group (e.g. "mention"); when it isn't available, the
 * recharge that makes it so.
 */
public class GroupAbilitie extends BaseProtocol {
    private String type;
    private boolean is_available;
    private Recharge recharge;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isIs_available() {
        return is_available;
    }

    public void setIs_available(boolean is_available) {
        this.is_available = is_available;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }
}
