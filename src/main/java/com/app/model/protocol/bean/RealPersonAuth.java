/*
 * Carries the result of a real-person check through plain get/set pairs with no logic;
 * real_person_status decides how the rest is read. Each of the three lists is stored by reference
 * in its setter, so later changes a caller makes to that list show through the getter. Every list
 * stays null until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * A real-person check: status 1 passed, 0 waiting for review, -1 not made, another value failed; the pictures it compared and the buttons the result screen offers.
 */
public class RealPersonAuth extends BaseProtocol {
    /**
     * An int, not an enum, so any value other than 1, 0 and -1 has to be handled as a failure, as
     * the class comment says.
     */
    private int real_person_status;
    private String description;
    private String avatar_url;
    private String real_person_url;
    private String real_person_oss_url;
    private String result_image;
    private List<Button> buttons;
    /**
     * auth_images and auth_imageKeys are two separate lists; nothing here checks that they have
     * the same length or order.
     */
    private List<String> auth_images;
    private List<String> auth_imageKeys;

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getReal_person_url() {
        return real_person_url;
    }

    public void setReal_person_url(String real_person_url) {
        this.real_person_url = real_person_url;
    }

    public String getReal_person_oss_url() {
        return real_person_oss_url;
    }

    public void setReal_person_oss_url(String real_person_oss_url) {
        this.real_person_oss_url = real_person_oss_url;
    }

    public String getResult_image() {
        return result_image;
    }

    public void setResult_image(String result_image) {
        this.result_image = result_image;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public List<String> getAuth_images() {
        return auth_images;
    }

    public void setAuth_images(List<String> auth_images) {
        this.auth_images = auth_images;
    }

    public List<String> getAuth_imageKeys() {
        return auth_imageKeys;
    }

    public void setAuth_imageKeys(List<String> auth_imageKeys) {
        this.auth_imageKeys = auth_imageKeys;
    }
}
