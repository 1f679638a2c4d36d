package com.app.model.protocol.form;

/**
 * A lucky bag to send: where (scene and its id), which kind, who may rob it (rob_limit 1
 * everyone, 0 the family only) and how long it waits before it may be robbed.
 */
public class LuckyBagForm {
    public String scene;
    public int scene_id;
    public int lucky_bag_id;
    public int rob_limit = 1;
    public int rob_seconds;
    /**
     * Whether the sender may keep the bag to the family, as the server says.
     */
    public boolean show_family;

    public boolean showFamilyChoose() {
        return show_family;
    }
}
