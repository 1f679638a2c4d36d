package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * An "order" event: the user's balance after it changed.
 */
public class RechargeOrder extends BaseProtocol {
    private UserItem balance;

    public UserItem getBalance() {
        return balance;
    }

    public void setBalance(UserItem balance) {
        this.balance = balance;
    }
}
