package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A lucky bag. As a kind one can send: its price in diamonds and the number of shares. As a bag
 * sent into a chat: its status (1 open to rob, 2 robbed out, 3 expired), when it may be robbed
 * (rob_at, against the server's time current_at, in seconds), its pictures, and after a rob what
 * the user got (amount, content).
 */
public class LuckyBag extends BaseProtocol {
    private int id;
    private String name;
    private String description;
    private int price;
    private int num;
    private String icon_url;
    private String active_icon_url;
    private String svga_url;
    private String client_url;
    private int status;
    private long rob_at;
    private long current_at;
    private boolean play_animation;
    private int amount;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getActive_icon_url() {
        return active_icon_url;
    }

    public void setActive_icon_url(String active_icon_url) {
        this.active_icon_url = active_icon_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getRob_at() {
        return rob_at;
    }

    public void setRob_at(long rob_at) {
        this.rob_at = rob_at;
    }

    public long getCurrent_at() {
        return current_at;
    }

    public void setCurrent_at(long current_at) {
        this.current_at = current_at;
    }

    public void setPlay_animation(boolean play_animation) {
        this.play_animation = play_animation;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isPlayAnimation() {
        return play_animation;
    }

    public boolean canClickRob() {
        return status == 1;
    }
}
