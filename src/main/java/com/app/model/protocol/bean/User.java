/*
 * Collects one user's data across many screens in a single class: identity and login fields,
 * notification and effect settings, moderation rights shown in chat menus, live-room figures,
 * newcomer guides, privacy and binding settings, and the profile with its relation to the
 * signed-in user. Each field has a plain getter and setter that store and return values unchanged,
 * with no checks between fields. A set of helpers turns integer codes into booleans by comparing
 * with fixed values: sex with 0 and 1, family_role with 1 to 4, and several status fields with 1.
 * Because Java gives unset ints 0, booleans false and references null, a User with nothing set
 * reads as a woman, outside any family, not noble, and as a listener by isLantaRenListener.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class User extends BaseProtocol {
    /**
     * Int codes such as this one and close_chat_matching are stored as given and never compared
     * here; each reads 0 until set.
     */
    private int video_goddess_status;

    private int close_chat_matching;


    /**
     * Notification sound and vibration are held as separate ints, so one can change without the
     * other.
     */
    private int notify_sound_status;
    private int notify_vibration_status;
    /**
     * A UserItem object, null until setDiamond_info runs; the class only holds it.
     */
    private UserItem diamond_info;

    private int disturb_status;
    /**
     * Read by isGiftSpecialEffectShieldingClose, which treats only the value 1 as effects turned
     * off.
     */
    private int gift_svga_status;
    /**
     * Kept as free text; no method here checks it against gift_svga_status or mount_svga_status.
     */
    private String special_effects_type;

    /**
     * Numeric id, 0 until set; sid and redirect_url further down are separate strings with no link
     * to it here.
     */
    private int id;
    private String nickname;
    private String avatar_url;
    /**
     * Read by isWomen and isMan: 0 and 1 are the only values either accepts.
     */
    private int sex;
    private String mobile;
    private String sid;
    private String redirect_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public int getDisturb_status() {
        return disturb_status;
    }

    public void setDisturb_status(int disturb_status) {
        this.disturb_status = disturb_status;
    }

    public int getGift_svga_status() {
        return gift_svga_status;
    }

    public void setGift_svga_status(int gift_svga_status) {
        this.gift_svga_status = gift_svga_status;
    }

    public String getSpecial_effects_type() {
        return special_effects_type;
    }

    public void setSpecial_effects_type(String special_effects_type) {
        this.special_effects_type = special_effects_type;
    }

    /**
     * True for sex 0, which is also the unset default, so a User whose sex was never set counts as
     * a woman.
     */
    public boolean isWomen() {
        return sex == 0;
    }

    /**
     * True only for sex 1; a value such as 2 makes both isMan and isWomen false.
     */
    public boolean isMan() {
        return sex == 1;
    }

    // In chats and their menus: the user's noble rank and levels, and what the signed-in user may do
    // to them (mute, kick) with what is left of it.
    private int noble_level;
    /**
     * Also decides isNoble: a null or empty address means not noble, whatever noble_level holds.
     */
    private String noble_icon_url;
    private String noble_frame_url;
    private int mount_svga_status;
    /**
     * Each right comes as a flag and a display text held apart: can_forbidden with
     * punish_free_num_text, can_kick with kick_surplus_num_text and kick_tip; nothing here keeps a
     * flag and its text in step.
     */
    private boolean can_forbidden;
    private boolean forbidden;
    private String punish_free_num_text;
    private boolean can_kick;
    private String kick_surplus_num_text;
    private String kick_tip;
    /**
     * Null until set; the fortune and charm Levels of the profile group are separate fields.
     */
    private Level live_level_info;

    /**
     * Returns the rank number as stored; isNoble does not read it.
     */
    public int getNoble_level() {
        return noble_level;
    }

    // In live rooms: the user's nameplate and sub-noble badge, what the user gave to the room (as
    // its ranking shows it) and whether the user manages the app's rooms.
    private String nameplate_url;
    private String sub_noble_icon_url;
    private String rank_value_text;
    /**
     * Defaults to false, so a User never given this flag is not treated as managing rooms.
     */
    private boolean is_operator;

    public String getNameplate_url() {
        return nameplate_url;
    }

    public void setNameplate_url(String nameplate_url) {
        this.nameplate_url = nameplate_url;
    }

    public String getSub_noble_icon_url() {
        return sub_noble_icon_url;
    }

    public void setSub_noble_icon_url(String sub_noble_icon_url) {
        this.sub_noble_icon_url = sub_noble_icon_url;
    }

    public String getRank_value_text() {
        return rank_value_text;
    }

    public void setRank_value_text(String rank_value_text) {
        this.rank_value_text = rank_value_text;
    }

    public boolean isIs_operator() {
        return is_operator;
    }

    public void setIs_operator(boolean is_operator) {
        this.is_operator = is_operator;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }


    public int getMount_svga_status() {
        return mount_svga_status;
    }

    public void setMount_svga_status(int mount_svga_status) {
        this.mount_svga_status = mount_svga_status;
    }

    public boolean isCan_forbidden() {
        return can_forbidden;
    }

    public void setCan_forbidden(boolean can_forbidden) {
        this.can_forbidden = can_forbidden;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public String getPunish_free_num_text() {
        return punish_free_num_text;
    }

    public void setPunish_free_num_text(String punish_free_num_text) {
        this.punish_free_num_text = punish_free_num_text;
    }

    public boolean isCan_kick() {
        return can_kick;
    }

    public void setCan_kick(boolean can_kick) {
        this.can_kick = can_kick;
    }

    public String getKick_surplus_num_text() {
        return kick_surplus_num_text;
    }

    public void setKick_surplus_num_text(String kick_surplus_num_text) {
        this.kick_surplus_num_text = kick_surplus_num_text;
    }

    public String getKick_tip() {
        return kick_tip;
    }

    public void setKick_tip(String kick_tip) {
        this.kick_tip = kick_tip;
    }

    public Level getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    /**
     * Decided by the icon address, not noble_level: TextUtils.isEmpty is true for null and for a
     * zero-length string, so either gives false, while any address of length 1 or more gives true.
     */
    public boolean isNoble() {
        return !android.text.TextUtils.isEmpty(noble_icon_url);
    }

    /**
     * True only when real_person_status is 1; the field is declared further down, which Java
     * permits, and any other value, 0 included, gives false.
     */
    public boolean isRealAuthPerson() {
        return real_person_status == 1;
    }

    /**
     * Whether the user has turned mount effects off.
     */
    public boolean isMountSpecialEffectShieldingClose() {
        // Only 1 counts; 0, the unset default, and any other value return false.
        return mount_svga_status == 1;
    }

    /**
     * Whether the user has turned gift effects off.
     */
    public boolean isGiftSpecialEffectShieldingClose() {
        // Same rule as the mount check: gift_svga_status 1 gives true, anything else false.
        return gift_svga_status == 1;
    }

    public int getNotify_sound_status() {
        return notify_sound_status;
    }

    public void setNotify_sound_status(int notify_sound_status) {
        this.notify_sound_status = notify_sound_status;
    }

    public int getNotify_vibration_status() {
        return notify_vibration_status;
    }

    public void setNotify_vibration_status(int notify_vibration_status) {
        this.notify_vibration_status = notify_vibration_status;
    }

    public UserItem getDiamond_info() {
        return diamond_info;
    }

    public void setDiamond_info(UserItem diamond_info) {
        this.diamond_info = diamond_info;
    }

    /**
     * Returned as the raw int; no helper here turns it into a boolean.
     */
    public int getClose_chat_matching() {
        return close_chat_matching;
    }

    public void setClose_chat_matching(int close_chat_matching) {
        this.close_chat_matching = close_chat_matching;
    }

    public int getVideo_goddess_status() {
        return video_goddess_status;
    }

    public void setVideo_goddess_status(int video_goddess_status) {
        this.video_goddess_status = video_goddess_status;
    }

    /**
     * Stored as a boolean, unlike the int status fields above; false until set.
     */
    private boolean is_new_male;
    /**
     * Both guide objects are null until set, so callers reading them must check for null first.
     */
    private NewbieTaskGuide newbie_task_guide;
    private GuideProfileInfo guide_complete_profile_info_v1;

    public boolean isIs_new_male() {
        return is_new_male;
    }

    public void setIs_new_male(boolean is_new_male) {
        this.is_new_male = is_new_male;
    }

    public NewbieTaskGuide getNewbie_task_guide() {
        return newbie_task_guide;
    }

    public void setNewbie_task_guide(NewbieTaskGuide newbie_task_guide) {
        this.newbie_task_guide = newbie_task_guide;
    }

    public GuideProfileInfo getGuide_complete_profile_info_v1() {
        return guide_complete_profile_info_v1;
    }

    public void setGuide_complete_profile_info_v1(GuideProfileInfo guide_complete_profile_info_v1) {
        this.guide_complete_profile_info_v1 = guide_complete_profile_info_v1;
    }

    // Settings, binding and verification.
    private boolean is_bind_mobile;
    /**
     * The binding flags are booleans, while weixin_nickname is separate text that may be set even
     * when is_bind_weixin is false, as nothing here links them.
     */
    private boolean is_bind_weixin;
    private String weixin_nickname;
    /**
     * hidden_fraction and hidden_gift are read by isHiddenFraction and isHiddenGift, which treat
     * only 1 as hidden; the other hidden_ and status ints are only stored and returned.
     */
    private int hidden_fraction;
    private int hidden_gift;
    private int backend_notify_status;
    private int hidden_location;
    private int hidden_visit;
    private int hidden_guard;
    private int hidden_enter;
    /**
     * can_hidden_enter and hidden_enter are independent ints; setting hidden_enter is not checked
     * against can_hidden_enter here.
     */
    private int can_hidden_enter;
    private int audio_status;
    /**
     * Read by isRealAuthPerson above; id_card_status beside it has no helper and is returned raw.
     */
    private int real_person_status;
    private int id_card_status;

    public boolean isIs_bind_mobile() {
        return is_bind_mobile;
    }

    public void setIs_bind_mobile(boolean is_bind_mobile) {
        this.is_bind_mobile = is_bind_mobile;
    }

    public boolean isIs_bind_weixin() {
        return is_bind_weixin;
    }

    public void setIs_bind_weixin(boolean is_bind_weixin) {
        this.is_bind_weixin = is_bind_weixin;
    }

    public String getWeixin_nickname() {
        return weixin_nickname;
    }

    public void setWeixin_nickname(String weixin_nickname) {
        this.weixin_nickname = weixin_nickname;
    }

    public int getHidden_fraction() {
        return hidden_fraction;
    }

    public void setHidden_fraction(int hidden_fraction) {
        this.hidden_fraction = hidden_fraction;
    }

    public int getHidden_gift() {
        return hidden_gift;
    }

    public void setHidden_gift(int hidden_gift) {
        this.hidden_gift = hidden_gift;
    }

    public int getBackend_notify_status() {
        return backend_notify_status;
    }

    public void setBackend_notify_status(int backend_notify_status) {
        this.backend_notify_status = backend_notify_status;
    }

    public int getHidden_location() {
        return hidden_location;
    }

    public void setHidden_location(int hidden_location) {
        this.hidden_location = hidden_location;
    }

    public int getHidden_visit() {
        return hidden_visit;
    }

    public void setHidden_visit(int hidden_visit) {
        this.hidden_visit = hidden_visit;
    }

    public int getHidden_guard() {
        return hidden_guard;
    }

    public void setHidden_guard(int hidden_guard) {
        this.hidden_guard = hidden_guard;
    }

    public int getHidden_enter() {
        return hidden_enter;
    }

    public void setHidden_enter(int hidden_enter) {
        this.hidden_enter = hidden_enter;
    }

    public int getCan_hidden_enter() {
        return can_hidden_enter;
    }

    public void setCan_hidden_enter(int can_hidden_enter) {
        this.can_hidden_enter = can_hidden_enter;
    }

    public int getAudio_status() {
        return audio_status;
    }

    public void setAudio_status(int audio_status) {
        this.audio_status = audio_status;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public int getId_card_status() {
        return id_card_status;
    }

    public void setId_card_status(int id_card_status) {
        this.id_card_status = id_card_status;
    }

    /**
     * Whether the charm value is hidden from others.
     */
    public boolean isHiddenFraction() {
        // Only 1 gives true; 0, the unset default, and any other value give false.
        return hidden_fraction == 1;
    }

    /**
     * Same rule for hidden_gift: true only for 1.
     */
    public boolean isHiddenGift() {
        return hidden_gift == 1;
    }

    /**
     * Relation flags default to false, so a User loaded without them reads as neither followed nor
     * blacked.
     */
    private boolean following;
    /**
     * blacking here and is_black in the profile group are separate fields with separate accessors;
     * neither reads the other.
     */
    private boolean blacking;
    private boolean hidden_dialog_icon;
    /**
     * Null until set, like newest_feed below; callers check before use.
     */
    private IntimacyInfo intimacy_info;
    private UserDynamic newest_feed;
    /**
     * Age is text, not a number, so it is shown as given and never computed here.
     */
    private String age;
    private String city_name;
    private Object chat_assistant_menu;
    private boolean show_quick_reply_tab;

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isBlacking() {
        return blacking;
    }

    public void setBlacking(boolean blacking) {
        this.blacking = blacking;
    }

    public boolean isHidden_dialog_icon() {
        return hidden_dialog_icon;
    }

    public void setHidden_dialog_icon(boolean hidden_dialog_icon) {
        this.hidden_dialog_icon = hidden_dialog_icon;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    public UserDynamic getNewest_feed() {
        return newest_feed;
    }

    public void setNewest_feed(UserDynamic newest_feed) {
        this.newest_feed = newest_feed;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    /**
     * The chat assistant's menu, when the user has one.
     */
    public Object getChat_assistant_menu() {
        // Typed as Object, so any value can be stored and callers must check its runtime type
        // before casting.
        return chat_assistant_menu;
    }

    public void setChat_assistant_menu(Object chat_assistant_menu) {
        this.chat_assistant_menu = chat_assistant_menu;
    }

    public boolean isShow_quick_reply_tab() {
        return show_quick_reply_tab;
    }

    public void setShow_quick_reply_tab(boolean show_quick_reply_tab) {
        this.show_quick_reply_tab = show_quick_reply_tab;
    }

    // The profile: relation to the signed-in user, levels, voice intro, album and guard.
    private int follow_me_num;
    private String location_text;
    private String monologue;
    /**
     * fortune_level_info and charm_level_info are separate Level objects, each null until set.
     */
    private Level fortune_level_info;
    private Level charm_level_info;
    /**
     * The voice intro is spread over several fields: audio_url, audio_duration, is_like_audio,
     * audio_like_num and audio_status_text, none derived from another here; audio_status in the
     * settings group is a further int.
     */
    private String audio_url;
    private int audio_duration;
    private boolean is_like_audio;
    private int audio_like_num;
    private String audio_status_text;
    /**
     * Stored and returned as the same list object, null until set; a change made through getAlbums
     * shows in this User.
     */
    private java.util.List<Album> albums;
    private GuardInfo guard_info;
    private String click_url;
    /**
     * Read by isPatriarch, isElder, isInFamily and isVisitor; 0, the unset default, makes all four
     * false.
     */
    private int family_role;
    /**
     * An int id kept apart from family_role; nothing here checks that a non-zero family_id goes
     * with a role from 1 to 3.
     */
    private int family_id;
    private boolean is_black;
    /**
     * on_mic feeds isLantaRenListener; mic_open is read both by isMic_open and by isMicOpen, which
     * return the same value.
     */
    private boolean on_mic;
    private boolean mic_open;
    private String description;

    public int getFollow_me_num() {
        return follow_me_num;
    }

    public void setFollow_me_num(int follow_me_num) {
        this.follow_me_num = follow_me_num;
    }

    public String getLocation_text() {
        return location_text;
    }

    public void setLocation_text(String location_text) {
        this.location_text = location_text;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public Level getCharm_level_info() {
        return charm_level_info;
    }

    public void setCharm_level_info(Level charm_level_info) {
        this.charm_level_info = charm_level_info;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(int audio_duration) {
        this.audio_duration = audio_duration;
    }

    public boolean isIs_like_audio() {
        return is_like_audio;
    }

    public void setIs_like_audio(boolean is_like_audio) {
        this.is_like_audio = is_like_audio;
    }

    public int getAudio_like_num() {
        return audio_like_num;
    }

    public void setAudio_like_num(int audio_like_num) {
        this.audio_like_num = audio_like_num;
    }

    public String getAudio_status_text() {
        return audio_status_text;
    }

    public void setAudio_status_text(String audio_status_text) {
        this.audio_status_text = audio_status_text;
    }

    public java.util.List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(java.util.List<Album> albums) {
        this.albums = albums;
    }

    public GuardInfo getGuard_info() {
        return guard_info;
    }

    public void setGuard_info(GuardInfo guard_info) {
        this.guard_info = guard_info;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public int getFamily_role() {
        return family_role;
    }

    public void setFamily_role(int family_role) {
        this.family_role = family_role;
    }

    /**
     * The signed-in user's own family; 0 for none.
     */
    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public boolean isIs_black() {
        return is_black;
    }

    public void setIs_black(boolean is_black) {
        this.is_black = is_black;
    }

    public boolean isOn_mic() {
        return on_mic;
    }

    public void setOn_mic(boolean on_mic) {
        this.on_mic = on_mic;
    }

    public boolean isMic_open() {
        return mic_open;
    }

    public void setMic_open(boolean mic_open) {
        this.mic_open = mic_open;
    }

    /**
     * The user's role in the family shown: 1 patriarch, 2 elder, 3 member, 4 visitor.
     */
    public boolean isPatriarch() {
        // Exact matches: 1 here, 2 in isElder and 4 in isVisitor, so no two of these can be true
        // together.
        return family_role == 1;
    }

    public boolean isElder() {
        return family_role == 2;
    }

    /**
     * A range test, true for roles 1, 2 and 3: a patriarch or an elder also counts as in the
     * family, while 4 and 0 do not.
     */
    public boolean isInFamily() {
        return family_role >= 1 && family_role <= 3;
    }

    /**
     * Role 4 is outside isInFamily's range, so a visitor is never in the family by these checks.
     */
    public boolean isVisitor() {
        return family_role == 4;
    }

    /**
     * In a voice room: only listening, not on a seat.
     */
    public boolean isLantaRenListener() {
        // The negation of on_mic, so the default false reads as listening; mic_open plays no part,
        // and a user on a seat with the mic closed is not a listener.
        return !on_mic;
    }

    /**
     * Returns the same field as isMic_open; the two getters are interchangeable.
     */
    public boolean isMicOpen() {
        return mic_open;
    }

    /**
     * Plain text, null until set; no helper reads it.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
