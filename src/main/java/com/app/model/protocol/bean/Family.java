/*
 * Holds a family as one server answer describes it, with plain accessors for each field. Checks at
 * the end turn the numeric status and role codes into yes-or-no questions. Each check reads only
 * its own field, so status and role are tested separately. Codes outside the listed ones,
 * including the default 0, make every check false.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * A family as the signed-in user sees it. Its status tells why the user can't be in its chat (2
 * kicked out, 3 already in another family, 4 left it, 5 applying, 6 application ignored, 7 the
 * family dissolved); its role is the user's in it (1 patriarch, 2 elder, 3 member, 4 tourist).
 */
public class Family extends BaseProtocol {
    private String avatar_url;
    private String name;
    private String descriptions;
    private String level_icon_url;
    /**
     * Read and written only through its own accessors; nothing in this class uses it.
     */
    private String from;

    private int id;
    /**
     * The only camel-case field; its accessors keep that spelling.
     */
    private String redPacketId;
    /**
     * An unset status is 0, and the default 0 or any code not listed in the class comment matches
     * none of the status checks below. For example, status 5 makes only isAuth true.
     */
    private int status;
    /**
     * The nested room object and the plain voice_room_id and voice_room_status fields are set
     * separately. Nothing here keeps them in step.
     */
    private FamilyVoiceRoomP voice_room;
    private String action;
    private String active_score_text;
    private String auth_num_text;
    private String auth_tip_text;
    private String auth_click_url;
    private String avatar_frame_url;
    private String contribute_avatar_url;
    private String mention_color;
    private String status_text;
    private String top_price_text;
    private String update_type;
    /**
     * Carried as given; nothing in this class compares it with a cached gift panel.
     */
    private int gift_version_code;
    private int rank;
    private int week_rank;
    /**
     * An unset role is 0, which fails every role check below, so such a user counts as neither in
     * the family nor a tourist.
     */
    private int role;
    private int user_num;
    private int voice_room_id;
    private int voice_room_status;
    private boolean can_create_voice_room;
    private boolean is_support_lucky_bag;
    private boolean is_support_voice_room;
    private boolean is_show_avatar_frame;
    private boolean sign_in;
    private Level level_info;
    private User patriarch_info;
    /**
     * The list getters below return the very list they hold, not a copy, and may return null when
     * the answer left a field out.
     */
    private List<User> members;
    private List<String> chat_top_tags;
    /**
     * Stored independently of is_support_lucky_bag; nothing here ties the flag to whether this
     * list is empty.
     */
    private List<LuckyBag> lucky_bags;
    private List<Banner> banners;
    private List<GroupAbilitie> abilities;
    private TagInfo tag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public FamilyVoiceRoomP getVoice_room() {
        return voice_room;
    }

    public void setVoice_room(FamilyVoiceRoomP voice_room) {
        this.voice_room = voice_room;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActive_score_text() {
        return active_score_text;
    }

    public void setActive_score_text(String active_score_text) {
        this.active_score_text = active_score_text;
    }

    public String getAuth_num_text() {
        return auth_num_text;
    }

    public void setAuth_num_text(String auth_num_text) {
        this.auth_num_text = auth_num_text;
    }

    public String getAuth_tip_text() {
        return auth_tip_text;
    }

    public void setAuth_tip_text(String auth_tip_text) {
        this.auth_tip_text = auth_tip_text;
    }

    public String getAuth_click_url() {
        return auth_click_url;
    }

    public void setAuth_click_url(String auth_click_url) {
        this.auth_click_url = auth_click_url;
    }

    public String getAvatar_frame_url() {
        return avatar_frame_url;
    }

    public void setAvatar_frame_url(String avatar_frame_url) {
        this.avatar_frame_url = avatar_frame_url;
    }

    public String getContribute_avatar_url() {
        return contribute_avatar_url;
    }

    public void setContribute_avatar_url(String contribute_avatar_url) {
        this.contribute_avatar_url = contribute_avatar_url;
    }

    public String getMention_color() {
        return mention_color;
    }

    public void setMention_color(String mention_color) {
        this.mention_color = mention_color;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getTop_price_text() {
        return top_price_text;
    }

    public void setTop_price_text(String top_price_text) {
        this.top_price_text = top_price_text;
    }

    public String getUpdate_type() {
        return update_type;
    }

    public void setUpdate_type(String update_type) {
        this.update_type = update_type;
    }

    public int getGift_version_code() {
        return gift_version_code;
    }

    public void setGift_version_code(int gift_version_code) {
        this.gift_version_code = gift_version_code;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getWeek_rank() {
        return week_rank;
    }

    public void setWeek_rank(int week_rank) {
        this.week_rank = week_rank;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public int getVoice_room_status() {
        return voice_room_status;
    }

    public void setVoice_room_status(int voice_room_status) {
        this.voice_room_status = voice_room_status;
    }

    public boolean isCan_create_voice_room() {
        return can_create_voice_room;
    }

    public void setCan_create_voice_room(boolean can_create_voice_room) {
        this.can_create_voice_room = can_create_voice_room;
    }

    public boolean isIs_support_lucky_bag() {
        return is_support_lucky_bag;
    }

    public void setIs_support_lucky_bag(boolean is_support_lucky_bag) {
        this.is_support_lucky_bag = is_support_lucky_bag;
    }

    public boolean isIs_support_voice_room() {
        return is_support_voice_room;
    }

    public void setIs_support_voice_room(boolean is_support_voice_room) {
        this.is_support_voice_room = is_support_voice_room;
    }

    public boolean isIs_show_avatar_frame() {
        return is_show_avatar_frame;
    }

    public void setIs_show_avatar_frame(boolean is_show_avatar_frame) {
        this.is_show_avatar_frame = is_show_avatar_frame;
    }

    public boolean isSign_in() {
        return sign_in;
    }

    public void setSign_in(boolean sign_in) {
        this.sign_in = sign_in;
    }

    public Level getLevel_info() {
        return level_info;
    }

    public void setLevel_info(Level level_info) {
        this.level_info = level_info;
    }

    public User getPatriarch_info() {
        return patriarch_info;
    }

    public void setPatriarch_info(User patriarch_info) {
        this.patriarch_info = patriarch_info;
    }

    public List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public List<String> getChat_top_tags() {
        return chat_top_tags;
    }

    public void setChat_top_tags(List<String> chat_top_tags) {
        this.chat_top_tags = chat_top_tags;
    }

    public List<LuckyBag> getLucky_bags() {
        return lucky_bags;
    }

    public void setLucky_bags(List<LuckyBag> lucky_bags) {
        this.lucky_bags = lucky_bags;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<GroupAbilitie> getAbilities() {
        return abilities;
    }

    public void setAbilities(List<GroupAbilitie> abilities) {
        this.abilities = abilities;
    }

    public TagInfo getTag() {
        return tag;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    /**
     * Each status check is a single equality, so exactly one of them can be true at a time, or
     * none.
     */
    public boolean isKickOut() {
        return status == 2;
    }

    public boolean isAlreadyJoinFamily() {
        return status == 3;
    }

    public boolean isExit() {
        return status == 4;
    }

    public boolean isAuth() {
        return status == 5;
    }

    public boolean isAlreadyIgnore() {
        return status == 6;
    }

    public boolean isFamilyDissolution() {
        return status == 7;
    }

    public boolean isPatriarch() {
        return role == 1;
    }

    public boolean isElder() {
        return role == 2;
    }

    public boolean isManager() {
        // The union of isPatriarch and isElder: role 1 or 2 gives true, and 3 or 4 gives false.
        return role == 1 || role == 2;
    }

    public boolean isInFamily() {
        // An inclusive range: roles 1, 2 and 3 are in the family. The tourist role 4 and the unset
        // 0 are out.
        return role >= 1 && role <= 3;
    }

    public boolean isTourist() {
        // Disjoint from isInFamily, since 4 lies outside 1..3.
        return role == 4;
    }
}
