package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class UserItem extends BaseProtocol {

    private int amount;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
