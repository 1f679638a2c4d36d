package com.app.model.protocol;

import com.app.model.protocol.bean.RoomChat;

/**
 * The answer to a live chat message: the message as stored, and for a barrage the balance left
 * (-1 when it did not change).
 */
public class BarrageMessage extends BaseProtocol {
    private int diamond_amount;
    private RoomChat chat;

    public int getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(int diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public RoomChat getChat() {
        return chat;
    }

    public void setChat(RoomChat chat) {
        this.chat = chat;
    }
}
