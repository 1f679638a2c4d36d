/*
 * Carries one voice-room auction together with its bidders, who are entries of the nested User
 * class. The five STATUS constants name values of status. The two time fields share one server
 * clock, so the time left is expired_at minus current_at: 1000 and 940 give 60 seconds, whatever
 * the device's own clock says.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * A voice room's auction: what is sold, its starting price, its status, its time (expired_at and current_at in
 * the server's seconds) and its top bidders.
 */
public class AuctionInfo {
    /**
     * Plain ints, and nothing here ties status to them, so a number outside this set is kept as it
     * is.
     */
    public static final int STATUS_NOT_STARTED = 0;
    public static final int STATUS_SETTING_PRICE = 1;
    public static final int STATUS_IS_SELLING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_SUCCESS = 4;

    private int user_id;
    private String content;
    /**
     * The amount is kept as a string, so any arithmetic on the price needs parsing first.
     */
    private String amount;
    private int status;
    private long expired_at;
    private long current_at;
    private boolean can_deal;
    /**
     * Holds the nested AuctionInfo.User bidders, not the package's User bean, because the nested
     * class shadows that name inside this class.
     */
    private List<User> users;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public long getCurrent_at() {
        return current_at;
    }

    public void setCurrent_at(long current_at) {
        this.current_at = current_at;
    }

    public boolean isCan_deal() {
        return can_deal;
    }

    public void setCan_deal(boolean can_deal) {
        this.can_deal = can_deal;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    /**
     * A second name for the same flag; canDeal and isCan_deal both return can_deal.
     */
    public boolean canDeal() {
        return can_deal;
    }

    /**
     * A bidder: their gift (picture and number).
     */
    public static class User {
        private String nickname;
        private String avatar_url;
        private String image_url;
        private int num;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
