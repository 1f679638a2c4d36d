package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A count to choose for a wish gift, with its words.
 */
public class WishChild extends BaseProtocol {
    private int num;
    private String title;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
