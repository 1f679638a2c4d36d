package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A family's air drop: the level it has reached (1 to 3) and how far toward the next (progress, in
 * hundredths); status 0 while gifts fill it, 1 when the user may drop it (with its token, the number
 * of rewards and the text shown under it), 2 while it drops and the members may join to get a reward.
 */
public class AirDropActivities extends BaseProtocol {
    private int level;
    private int progress;
    private int status;
    private String token;
    private String num;
    private String bottom_text;
    private String level_icon_url;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getBottom_text() {
        return bottom_text;
    }

    public void setBottom_text(String bottom_text) {
        this.bottom_text = bottom_text;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }
}
