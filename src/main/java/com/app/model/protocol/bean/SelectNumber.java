package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A count the gift panel offers, with its words (e.g. 520, "我爱你").
 */
public class SelectNumber extends BaseProtocol {
    private int num;
    private String content;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
