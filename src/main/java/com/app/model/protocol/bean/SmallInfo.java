/*
 * Wraps one integer status with a getter and setter; before any set it reads 0.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class SmallInfo extends BaseProtocol {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
