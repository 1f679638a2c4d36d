/*
 * A chainable value holder for one gift animation. Each setter stores its field and returns the
 * same object, so calls chain, as in new GiftAnimationBuilder().setGiftName(name).setNum(3). No
 * separate object is built; the builder itself is what callers keep and read through its getters.
 */
package app.giftanim;

/**
 * One gift for the gift layer: who sent it to whom, what and how many, and its pictures.
 */
public class GiftAnimationBuilder {
    private String senderNickname;
    private String senderAvatar;
    private int senderId;
    private int receiverId;
    private String giftName;
    /**
     * Kept apart from displayNum; neither count is derived from the other here.
     */
    private int num;
    private String imageUrl;
    private String svgaUrl;
    private String content;
    /**
     * Stays false until setSpecialGift is called; the int fields start at 0 and the strings at
     * null.
     */
    private boolean specialGift;
    private String highlight;
    private String receiverNickname;
    private String from;
    private String bannerSvgaUrl;
    private int displayNum;

    /**
     * Returns this so that the next setter chains on the same object; if a setter runs twice, the
     * later value replaces the earlier one.
     */
    public GiftAnimationBuilder setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
        return this;
    }

    public GiftAnimationBuilder setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
        return this;
    }

    public GiftAnimationBuilder setSenderId(int senderId) {
        this.senderId = senderId;
        return this;
    }

    public GiftAnimationBuilder setReceiverId(int receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    public GiftAnimationBuilder setGiftName(String giftName) {
        this.giftName = giftName;
        return this;
    }

    public GiftAnimationBuilder setNum(int num) {
        this.num = num;
        return this;
    }

    public GiftAnimationBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public GiftAnimationBuilder setSvgaUrl(String svgaUrl) {
        this.svgaUrl = svgaUrl;
        return this;
    }

    public GiftAnimationBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public GiftAnimationBuilder setSpecialGift(boolean specialGift) {
        this.specialGift = specialGift;
        return this;
    }

    public GiftAnimationBuilder setHighlight(String highlight) {
        this.highlight = highlight;
        return this;
    }

    public GiftAnimationBuilder setReceiverNickname(String receiverNickname) {
        this.receiverNickname = receiverNickname;
        return this;
    }

    public GiftAnimationBuilder setFrom(String from) {
        this.from = from;
        return this;
    }

    public GiftAnimationBuilder setBannerSvgaUrl(String bannerSvgaUrl) {
        this.bannerSvgaUrl = bannerSvgaUrl;
        return this;
    }

    public GiftAnimationBuilder setDisplayNum(int displayNum) {
        this.displayNum = displayNum;
        return this;
    }

    /**
     * Getters return the stored values as they are, so a field that was never set reads as null or
     * 0.
     */
    public String getSenderNickname() {
        return senderNickname;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSpecialGift() {
        return specialGift;
    }

    public String getReceiverNickname() {
        return receiverNickname;
    }

    public int getDisplayNum() {
        return displayNum;
    }
}
