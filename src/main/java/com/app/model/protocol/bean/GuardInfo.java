/*
 * Holds one guard entry: where a tap leads, the avatar, a tag picture and an anonymity status. The
 * two constants name the two list kinds a caller may ask for. Nothing in this class reads them.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class GuardInfo extends BaseProtocol {
    /** The guards the user keeps. */
    public static final int MY_GUARD = 1;
    /** The users who guard the user. */
    public static final int GUARD_ME = 2;

    private String click_url;
    private String avatar_url;
    /**
     * Stored as given; this class defines no meaning for its values.
     */
    private int anonymous_status;
    private String tag_url;

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getAnonymous_status() {
        return anonymous_status;
    }

    public void setAnonymous_status(int anonymous_status) {
        this.anonymous_status = anonymous_status;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }
}
