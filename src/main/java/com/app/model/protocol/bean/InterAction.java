/*
 * Holds one interaction event as a flat set of fields, most reached through plain get/set pairs
 * with no checks. The type string says which event it is and so which of the other fields matter.
 * Each is... check compares type to one fixed literal, with the literal first, so a null or
 * unknown type makes every check false instead of throwing. A level upgrade brings its data in
 * upgrade_info, an intimacy event brings its text and link in intimacy_info, and a typing event
 * brings its state in status and the sender in user_id.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class InterAction extends BaseProtocol {
    private String client_url;

    private String avatar_url;
    private String dialog_id;
    private int duration;
    private String sub_title;
    private boolean is_block_district;
    /**
     * Decides the event kind and is compared case-sensitively to "fortune_upgrade_popup",
     * "input_status" and "intimacy"; null matches none of them.
     */
    private String type;
    /**
     * setUsers stores the list it is given, not a copy, so later changes to that list show through
     * getUsers; it stays null until set.
     */
    private List<User> users;

    private LevelUpgradeInfo upgrade_info;

    private String title;
    private String describe;
    private String content;
    private String sid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    public void setUpgrade_info(LevelUpgradeInfo upgrade_info) {
        this.upgrade_info = upgrade_info;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getDialog_id() {
        return dialog_id;
    }

    public void setDialog_id(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public boolean isIs_block_district() {
        return is_block_district;
    }

    public void setIs_block_district(boolean is_block_district) {
        this.is_block_district = is_block_district;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    /**
     * A fortune level upgrade; a charm level upgrade otherwise.
     */
    public boolean isFortuneUpgradePopup() {
        // Because the literal comes first, a null type returns false here rather than throwing.
        return "fortune_upgrade_popup".equals(type);
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    /**
     * Declared after the accessors above, which changes nothing; it stays 0 until set, which an
     * input_status event reads as not typing.
     */
    private int status;
    private int user_id;
    /**
     * Stays null until set; read it with isIntimacy true.
     */
    private IntimacyInfo intimacy_info;

    /**
     * The user it comes from.
     */
    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * The other side of a chat started (status 1) or stopped typing.
     */
    public boolean isInputtStatus() {
        return "input_status".equals(type);
    }

    /**
     * True only for type "intimacy", and then intimacy_info holds the text and the link.
     */
    public boolean isIntimacy() {
        return "intimacy".equals(type);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }
}
