package com.app.model.protocol.bean;

/**
 * A voice room as the user is in it: its name, its auction, and whether the user is on a seat.
 */
public class VoiceRoom extends VoiceRoomBaseP {
    private String name;
    private boolean on_mic;
    private AuctionInfo auction_info;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOn_mic() {
        return on_mic;
    }

    public void setOn_mic(boolean on_mic) {
        this.on_mic = on_mic;
    }

    public AuctionInfo getAuction_info() {
        return auction_info;
    }

    public void setAuction_info(AuctionInfo auction_info) {
        this.auction_info = auction_info;
    }
}
