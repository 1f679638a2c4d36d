/*
 * Holds one gift, either as an item on the panel or as a gift that was given, with its sender,
 * receiver, count and animation addresses. Where it belongs is told by gift_position. Four checks
 * each match one fixed value, so at most one of them is true, and a null or other position makes
 * all four false. isMyReceive compares the receiver object with the signed-in user's id held by
 * RuntimeData.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Gift extends BaseProtocol {
    private int id;
    private String name;
    /**
     * How many of the gift this record covers. Nothing here multiplies it by price or intimacy.
     */
    private int num;
    private String image_url;
    /**
     * svga_url and banner_svga_url are separate addresses with separate accessors; nothing here
     * falls back from one to the other.
     */
    private String svga_url;
    private String banner_svga_url;
    private String content;
    private String type;
    private String highlight;
    private String from;
    private boolean show_custom_anim;
    private User sender;
    private User receiver;
    /**
     * Read by the four position checks below. For example, "family" makes only isFamilyGift true.
     */
    private String gift_position;
    /**
     * Stored apart from the receiver object. isMyReceive reads only receiver, so a gift with just
     * this id set is never counted as received by the user.
     */
    private int receiver_id;
    /**
     * Only the 0 case is described here, and no check in this class reads the field.
     */
    private int status;
    private int price;
    private int intimacy;
    private String room_id;
    private boolean recommend_hot;

    /**
     * The live room it was given in.
     */
    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    /**
     * A gift that put its room on the hot list.
     */
    public boolean isRecommendHot() {
        return recommend_hot;
    }

    public void setRecommend_hot(boolean recommend_hot) {
        this.recommend_hot = recommend_hot;
    }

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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getBanner_svga_url() {
        return banner_svga_url;
    }

    public void setBanner_svga_url(String banner_svga_url) {
        this.banner_svga_url = banner_svga_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isShow_custom_anim() {
        return show_custom_anim;
    }

    public void setShow_custom_anim(boolean show_custom_anim) {
        this.show_custom_anim = show_custom_anim;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public String getGift_position() {
        return gift_position;
    }

    public void setGift_position(String gift_position) {
        this.gift_position = gift_position;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    /**
     * 0 when the gift can't be sent now.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Diamonds one of it costs.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Intimacy one of it brings.
     */
    public int getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public boolean isRoomGift() {
        // The literal comes first, so a null gift_position gives false without throwing. The same
        // holds for the next three checks.
        return "room".equals(gift_position);
    }

    public boolean isGroupGift() {
        return "group".equals(gift_position);
    }

    public boolean isFamilyGift() {
        return "family".equals(gift_position);
    }

    public boolean isFullLantaRenGift() {
        return "voice_room".equals(gift_position);
    }

    /**
     * Whether the signed-in user is the one who receives the gift.
     */
    public boolean isMyReceive() {
        // A null receiver returns false before any id is read. Otherwise the receiver's id must
        // equal the id RuntimeData holds for the signed-in user.
        return receiver != null && receiver.getId() == com.app.model.RuntimeData.getInstance().getUserId();
    }
}
