/*
 * Bundles what a share needs: a title, a link and an image address, plus a type, a room user's id
 * and a further id. Every setter stores its value as given, so strings stay null and room_user_id
 * 0 until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class ShareParam extends BaseProtocol {
    private String title;
    private String url;
    private String image_url;

    /**
     * These three are kept apart from the content fields above; the class itself never reads any
     * of them.
     */
    private String type;
    private int room_user_id;
    private String id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRoom_user_id() {
        return room_user_id;
    }

    public void setRoom_user_id(int room_user_id) {
        this.room_user_id = room_user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
