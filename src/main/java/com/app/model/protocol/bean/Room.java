/*
 * Stores every field as plain state with a getter and a setter that keep and return values as
 * given, with no checks between fields. Three helpers derive meaning: getShowName returns
 * nickname, and isLiveEnd and isLiveLeave test status against 2 and 3. The nested Guide holds a
 * file address and a Recharge, and decides from the address alone whether the file is a still
 * image. Figures such as diamond amounts and online counts arrive as text, while user_num and the
 * timing values are ints.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

/**
 * A live room as the server gives it: its anchor, channel and token, status (0 live, 2 ended,
 * 3 the anchor away for a while, 4 held for rectifying), the figures of this live and what the
 * room shows (notices, quick messages, ads). A title row of the room list has title set.
 */
public class Room extends BaseProtocol {
    /**
     * id and room_id are two separate strings; no method here links them, so setting one leaves
     * the other as it was.
     */
    private String id;
    private String room_id;
    /**
     * Numeric, unlike id and room_id, and 0 until set.
     */
    private int user_id;
    private String nickname;
    private String avatar_url;
    private int sex;
    /**
     * Defaults to 0, which the class comment gives as live, so a Room never given a status reads
     * as live: isLiveEnd and isLiveLeave both return false.
     */
    private int status;
    private String describe;
    private String content;
    private String channel_no;
    private String token;
    private String cdn_url;
    /**
     * The diamond figure comes in two forms, a raw string and a display text; neither is parsed or
     * derived from the other here.
     */
    private String diamond_amount;
    private String diamond_amount_text;
    private String duration_text;
    /**
     * user_num is an int while online_user_num is text; the two are stored separately and never
     * compared.
     */
    private int user_num;
    private String online_user_num;
    /**
     * Boolean flags such as this one default to false, so a Room with nothing set is not followed,
     * not noble, not operated, not kicked and not forbidden.
     */
    private boolean following;
    /**
     * live_level_info and fortune_level_info are Level objects, each null until set; the class
     * only holds them.
     */
    private Level live_level_info;
    private Level fortune_level_info;
    private boolean noble;
    private String noble_icon_url;
    private String nameplate_url;
    private TagInfo tag_info;
    private boolean is_operator;
    private String poster_url;
    private String violations_description;
    /**
     * is_kick_out and kick_out are independent fields: isIs_kick_out and setIs_kick_out touch only
     * the first, isKickOut and setKickOut only the second, so a caller must use the pair that
     * matches the flag it wants.
     */
    private boolean is_kick_out;
    private boolean kick_out;
    private String system_notice;
    /**
     * Stored as the very list passed in; getFast_messages returns that same object, so changes
     * made through it change this Room.
     */
    private List<String> fast_messages;
    private boolean forbidden;
    /**
     * forbidden_text sits beside the forbidden flag but nothing here ties them; the text may be
     * set while the flag is false.
     */
    private String forbidden_text;
    /**
     * Plain ints with no unit fixed by this class; each is 0 until set.
     */
    private int report_time;
    private int closer_guide_time;
    private String flying_price_text;
    /**
     * Null when no guide has been set; the nested Guide class below describes its contents.
     */
    private Guide guide;
    private RecommendHot recommend_hot;
    /**
     * The praise interval comes as a time and a number, held apart and never combined here.
     */
    private int praise_interval_time;
    private int praise_interval_number;
    private String live_notice;
    private String hot_rank_text;
    /**
     * Top and side ads are separate lists of TagInfo; each entry carries its own picture, icon and
     * click address, and each list is null until set.
     */
    private List<TagInfo> top_advertising_info;
    private List<TagInfo> side_advertising_info;
    /**
     * False by default, so only rows built with setTitle(true) count as title rows.
     */
    private boolean title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCdn_url() {
        return cdn_url;
    }

    public void setCdn_url(String cdn_url) {
        this.cdn_url = cdn_url;
    }

    public String getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(String diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public String getDiamond_amount_text() {
        return diamond_amount_text;
    }

    public void setDiamond_amount_text(String diamond_amount_text) {
        this.diamond_amount_text = diamond_amount_text;
    }

    public String getDuration_text() {
        return duration_text;
    }

    public void setDuration_text(String duration_text) {
        this.duration_text = duration_text;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public String getOnline_user_num() {
        return online_user_num;
    }

    public void setOnline_user_num(String online_user_num) {
        this.online_user_num = online_user_num;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public Level getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public boolean isNoble() {
        return noble;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public void setNameplate_url(String nameplate_url) {
        this.nameplate_url = nameplate_url;
    }

    public TagInfo getTag_info() {
        return tag_info;
    }

    public void setTag_info(TagInfo tag_info) {
        this.tag_info = tag_info;
    }

    public boolean isIs_operator() {
        return is_operator;
    }

    public void setIs_operator(boolean is_operator) {
        this.is_operator = is_operator;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public void setPoster_url(String poster_url) {
        this.poster_url = poster_url;
    }

    public String getViolations_description() {
        return violations_description;
    }

    public void setViolations_description(String violations_description) {
        this.violations_description = violations_description;
    }

    public boolean isIs_kick_out() {
        return is_kick_out;
    }

    public void setIs_kick_out(boolean is_kick_out) {
        this.is_kick_out = is_kick_out;
    }

    public boolean isKickOut() {
        return kick_out;
    }

    public void setKickOut(boolean kick_out) {
        this.kick_out = kick_out;
    }

    public String getSystem_notice() {
        return system_notice;
    }

    public void setSystem_notice(String system_notice) {
        this.system_notice = system_notice;
    }

    public List<String> getFast_messages() {
        return fast_messages;
    }

    public void setFast_messages(List<String> fast_messages) {
        this.fast_messages = fast_messages;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public String getForbidden_text() {
        return forbidden_text;
    }

    public void setForbidden_text(String forbidden_text) {
        this.forbidden_text = forbidden_text;
    }

    public int getReport_time() {
        return report_time;
    }

    public void setReport_time(int report_time) {
        this.report_time = report_time;
    }

    public int getCloser_guide_time() {
        return closer_guide_time;
    }

    public void setCloser_guide_time(int closer_guide_time) {
        this.closer_guide_time = closer_guide_time;
    }

    public String getFlying_price_text() {
        return flying_price_text;
    }

    public void setFlying_price_text(String flying_price_text) {
        this.flying_price_text = flying_price_text;
    }

    public Guide getGuide() {
        return guide;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public RecommendHot getRecommend_hot() {
        return recommend_hot;
    }

    public void setRecommend_hot(RecommendHot recommend_hot) {
        this.recommend_hot = recommend_hot;
    }

    public int getPraise_interval_time() {
        return praise_interval_time;
    }

    public void setPraise_interval_time(int praise_interval_time) {
        this.praise_interval_time = praise_interval_time;
    }

    public int getPraise_interval_number() {
        return praise_interval_number;
    }

    public void setPraise_interval_number(int praise_interval_number) {
        this.praise_interval_number = praise_interval_number;
    }

    public String getLive_notice() {
        return live_notice;
    }

    public void setLive_notice(String live_notice) {
        this.live_notice = live_notice;
    }

    public String getHot_rank_text() {
        return hot_rank_text;
    }

    public void setHot_rank_text(String hot_rank_text) {
        this.hot_rank_text = hot_rank_text;
    }

    public List<TagInfo> getTop_advertising_info() {
        return top_advertising_info;
    }

    public void setTop_advertising_info(List<TagInfo> top_advertising_info) {
        this.top_advertising_info = top_advertising_info;
    }

    public List<TagInfo> getSide_advertising_info() {
        return side_advertising_info;
    }

    public void setSide_advertising_info(List<TagInfo> side_advertising_info) {
        this.side_advertising_info = side_advertising_info;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    /**
     * Returns nickname as it stands, null when unset, with no fallback to another field.
     */
    public String getShowName() {
        return nickname;
    }

    /**
     * True only for status 2; for example 0, 3 and 4 all give false.
     */
    public boolean isLiveEnd() {
        return status == 2;
    }

    /**
     * True only for status 3; a room held for rectifying (4) returns false here and from
     * isLiveEnd.
     */
    public boolean isLiveLeave() {
        return status == 3;
    }

    /**
     * The first-recharge guide a room shows: a picture or an SVGA animation, and the recharge it
     * opens.
     */
    public static class Guide {
        /**
         * Read by isImage, which judges the file's kind from this text alone.
         */
        private String file_url;
        /**
         * Null until setRecharge runs; the class never reads it.
         */
        private Recharge recharge;

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        /**
         * False for a null address, so a guide without a file is not an image; otherwise true
         * unless ".svga" appears anywhere in the text, matched case-sensitively. For example
         * "g.png" gives true, "g.svga" and "g.svga?x=1" give false, and "G.SVGA" gives true.
         */
        public boolean isImage() {
            return file_url != null && !file_url.contains(".svga");
        }

        public Recharge getRecharge() {
            return recharge;
        }

        public void setRecharge(Recharge recharge) {
            this.recharge = recharge;
        }
    }
}
