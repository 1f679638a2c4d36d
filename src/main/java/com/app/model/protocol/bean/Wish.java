/*
 * Holds a wish as an id, a gift name, a count num and a received_num count. Each setter stores its
 * value as given, so nothing here relates received_num to num or rejects negatives.
 */
package com.app.model.protocol.bean;

public class Wish {
    private int id;
    private String gift_name;
    private int num;
    private int received_num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getReceived_num() {
        return received_num;
    }

    public void setReceived_num(int received_num) {
        this.received_num = received_num;
    }
}
