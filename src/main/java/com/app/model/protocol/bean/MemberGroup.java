package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A group event: a member came in ("enter"), the top contributor's avatar changed
 * ("update_rank_avatar", its picture in file_url), or the signed-in user was punished out of the
 * group ("punish", the reason in content). In a family: the user was kicked out ("kick"), the
 * family dissolved ("disband") or was renamed ("update_name"), one has applied ("auth_remind"),
 * the user was made elder or no longer is ("set_elder", "cancel_elder"), their role changed
 * ("update_role"), the voice room opened ("create_voice_room"), closed ("close_voice_room") or
 * got a new description ("update_voice_room_description"), or the family went up a level
 * ("family_level_upgrade").
 */
public class MemberGroup extends BaseProtocol {
    private String action;
    private String content;
    private User sender;
    private String file_url;
    private String click_url;
    private String describe;
    private int role;
    private int voice_room_id;
    private boolean can_create_voice_room;
    private boolean inside_voice_room;
    private boolean full_voice_room;
    private LevelUpgradeInfo upgrade_info;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public boolean isEnter() {
        return "enter".equals(action);
    }

    public boolean isUpdateRankAvatar() {
        return "update_rank_avatar".equals(action);
    }

    public boolean isPunish() {
        return "punish".equals(action);
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public boolean isCan_create_voice_room() {
        return can_create_voice_room;
    }

    public void setCan_create_voice_room(boolean can_create_voice_room) {
        this.can_create_voice_room = can_create_voice_room;
    }

    public boolean isInside_voice_room() {
        return inside_voice_room;
    }

    public void setInside_voice_room(boolean inside_voice_room) {
        this.inside_voice_room = inside_voice_room;
    }

    public boolean isFull_voice_room() {
        return full_voice_room;
    }

    public void setFull_voice_room(boolean full_voice_room) {
        this.full_voice_room = full_voice_room;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    public void setUpgrade_info(LevelUpgradeInfo upgrade_info) {
        this.upgrade_info = upgrade_info;
    }

    public boolean isKick() {
        return "kick".equals(action);
    }

    public boolean isDisband() {
        return "disband".equals(action);
    }

    public boolean isUpdateName() {
        return "update_name".equals(action);
    }

    public boolean isAuthRemind() {
        return "auth_remind".equals(action);
    }

    public boolean isSetElder() {
        return "set_elder".equals(action);
    }

    public boolean isCancelElder() {
        return "cancel_elder".equals(action);
    }

    public boolean isUpdateRole() {
        return "update_role".equals(action);
    }

    public boolean isCreateLantaRen() {
        return "create_voice_room".equals(action);
    }

    public boolean isCloseLantaRen() {
        return "close_voice_room".equals(action);
    }

    public boolean isUpdateLantaRenDes() {
        return "update_voice_room_description".equals(action);
    }

    public boolean isFamilyLevelUpgrade() {
        return "family_level_upgrade".equals(action);
    }

    public boolean isInsideLantaRen() {
        return inside_voice_room;
    }

    public boolean isFullLantaRen() {
        return full_voice_room;
    }
}
