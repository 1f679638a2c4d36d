package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A chat message as the server has it: its id and time (ms), who sent it to whom, its type and
 * its content (JSON of the type's content bean); the answer to a send also tells the free chats
 * left.
 */
public class Chat extends BaseProtocol {
    private int id;
    private long created_at;
    private int type;
    private String content;
    private String chat_tag;
    private User sender;
    private User receiver;
    private int free_chat_num;

    public int getId() {
        return id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getChat_tag() {
        return chat_tag;
    }

    public User getSender() {
        return sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public int getFree_chat_num() {
        return free_chat_num;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setChat_tag(String chat_tag) {
        this.chat_tag = chat_tag;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public void setFree_chat_num(int free_chat_num) {
        this.free_chat_num = free_chat_num;
    }

    // A group chat's message: its group, whether it is pinned to the top, whom it mentions (user
    // ids, each followed by a comma), and the content bean of each group type.
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 4;
    public static final int TYPE_EMOTICON = 7;
    public static final int TYPE_GIFT = 30;
    public static final int TYPE_RED_PACKET = 31;
    public static final int TYPE_LUCKY_BAG = 32;
    private int group_id;
    private int top;
    private String at_user_ids;
    private transient Object parsed;

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getAt_user_ids() {
        return at_user_ids;
    }

    public void setAt_user_ids(String at_user_ids) {
        this.at_user_ids = at_user_ids;
    }

    public boolean isText() {
        return type == TYPE_TEXT;
    }

    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    public boolean isRedPacket() {
        return type == TYPE_RED_PACKET;
    }

    public boolean isLuckyBag() {
        return type == TYPE_LUCKY_BAG;
    }

    public boolean isSelfSend() {
        return sender != null && sender.getId() == com.app.model.RuntimeData.getInstance().getUserId();
    }

    /**
     * Whether the message mentions the user.
     */
    public boolean mentions(int userId) {
        return at_user_ids != null && ("," + at_user_ids).contains("," + userId + ",");
    }

    /**
     * The content bean, read once from the content; later changes to it stay with the message.
     */
    private <T> T parsed(Class<T> type, String key) {
        if (parsed == null && content != null) {
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(content);
            parsed = key == null ? json.toJavaObject(type) : json.getObject(key, type);
        }
        return type.isInstance(parsed) ? type.cast(parsed) : null;
    }

    public Content getContentObject() {
        return isText() ? parsed(Content.class, null) : null;
    }

    public Image getImage() {
        return isImage() ? parsed(Image.class, null) : null;
    }

    public RedPacket getRedPacket() {
        return isRedPacket() ? parsed(RedPacket.class, "red_packet") : null;
    }

    public LuckyBag getLuckBag() {
        return isLuckyBag() ? parsed(LuckyBag.class, "lucky_bag") : null;
    }

    public Audio getAudio() {
        return type == TYPE_AUDIO ? parsed(Audio.class, null) : null;
    }

    public EmoticonImage getEmoticon() {
        return type == TYPE_EMOTICON ? parsed(EmoticonImage.class, null) : null;
    }

    public Gift getGift() {
        return type == TYPE_GIFT ? parsed(Gift.class, "gift") : null;
    }
}
