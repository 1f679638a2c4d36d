/*
 * Holds the bar's texts, colours and tap target, with day and night versions kept as separate
 * fields. Nothing here picks between the day and night values. Callers read whichever they need,
 * and a night field may be empty while its day field is set.
 */
package com.app.model.protocol.bean;

/**
 * The bar that asks the user to complete the profile: its title and colour by day and by night, and its button.
 */
public class GuideProfileInfo {
    private String title;
    private String night_title;
    /**
     * Colour kept as text; this class does not parse or check it.
     */
    private String bg_color;
    private String night_bg_color;
    private String button_content;
    /**
     * Where the button leads; it is stored as text and never checked here.
     */
    private String click_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNight_title() {
        return night_title;
    }

    public void setNight_title(String night_title) {
        this.night_title = night_title;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public String getNight_bg_color() {
        return night_bg_color;
    }

    public void setNight_bg_color(String night_bg_color) {
        this.night_bg_color = night_bg_color;
    }

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
