package com.app.model.protocol.form;

/**
 * A room's auction as a manager sets it: what is sold and its starting price.
 */
public class AuctionPriceSettingForm {
    private int room_id;
    private String content;
    private String amount;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
