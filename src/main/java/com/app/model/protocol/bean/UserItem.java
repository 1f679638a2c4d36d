/*
 * Adds an int amount and an int account type to the base protocol's fields. Each setter stores its
 * value as given, with no range check, and each getter returns it unchanged.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class UserItem extends BaseProtocol {

    private int amount;
    private int account_type;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * 1 for diamonds, the balance that gifts are paid with.
     */
    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }
}
