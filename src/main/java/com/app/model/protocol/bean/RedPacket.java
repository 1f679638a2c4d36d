/*
 * Describes a red packet in one flat class that is used in two ways. It is either a full packet,
 * with status, amount, message and the sender's look and levels, or a small request from the
 * three-argument constructor, which fills only type, scene and scene_id. type gives the kind
 * ("send_redpacket", "system", "user") and scene gives the place ("family", "group", "live",
 * "chat", "voice_room"). Each is... check compares one literal with the literal first, so null
 * matches nothing and at most one check per field is true. All other fields are plain get/set
 * pairs with no checks.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class RedPacket extends BaseProtocol {
    /**
     * Left at 0 by the request constructor.
     */
    private int status;
    private String name;
    /**
     * Kept as a string, with its unit held apart in unit_text, so no arithmetic is done on it
     * here.
     */
    private String amount;
    private String unit_text;
    private String message;
    private int show_seconds;

    private int id;
    private String type;
    /**
     * Read by the isFrom... checks; an exact, case-sensitive match is needed.
     */
    private String scene;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Matches the type a send request is built with: new RedPacket("send_redpacket", "group",
     * "12") makes both this and isFromGroup true.
     */
    public boolean isSendRedPacket() {
        return "send_redpacket".equals(type);
    }

    public boolean isSystemRedPacket() {
        return "system".equals(type);
    }

    public boolean isUserRedPacket() {
        return "user".equals(type);
    }

    public boolean isFromFamily() {
        return "family".equals(scene);
    }

    public boolean isFromGroup() {
        return "group".equals(scene);
    }

    public boolean isFromLive() {
        return "live".equals(scene);
    }

    public boolean isFromChat() {
        return "chat".equals(scene);
    }

    /**
     * Matches scene "voice_room", a string that does not appear in the method name, so search for
     * that literal when tracing voice room packets.
     */
    public boolean isFromLantaRen() {
        return "voice_room".equals(scene);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUnit_text() {
        return unit_text;
    }

    public void setUnit_text(String unit_text) {
        this.unit_text = unit_text;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getShow_seconds() {
        return show_seconds;
    }

    public void setShow_seconds(int show_seconds) {
        this.show_seconds = show_seconds;
    }

    // A packet of a chat: where it was sent (scene id), its page (client_url), what is done with it
    // (action), and the sender as the packet shows them.
    private String scene_id;
    private String client_url;
    private String action;
    private String nickname;
    private String avatar_url;
    private int sex;
    private String noble_frame_url;
    private String noble_icon_url;
    /**
     * Three separate Level objects, each null until set; every Level holds its own level and
     * progress numbers.
     */
    private Level fortune_level_info;
    private Level charm_level_info;
    private Level live_level_info;
    /**
     * An int with no check here; it uses the same field name as RealPersonAuth.
     */
    private int real_person_status;
    /**
     * False by default.
     */
    private boolean is_visitor;

    /**
     * Leaves every field at its default value (null, 0 or false), so the fields must be filled
     * afterwards through the setters.
     */
    public RedPacket() {
    }

    /**
     * A packet to act on: type "send_redpacket" asks to send one into the scene.
     */
    public RedPacket(String type, String scene, String scene_id) {
        // Only these three fields are set; status, amount and all the sender fields keep their
        // defaults of 0, false or null.
        this.type = type;
        this.scene = scene;
        this.scene_id = scene_id;
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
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

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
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

    public Level getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public boolean isIs_visitor() {
        return is_visitor;
    }

    public void setIs_visitor(boolean is_visitor) {
        this.is_visitor = is_visitor;
    }
}
