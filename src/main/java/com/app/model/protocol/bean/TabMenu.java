package com.app.model.protocol.bean;

import androidx.fragment.app.Fragment;

/**
 * A tab from the server: its title, the address of its list (empty for the local one), whether it
 * opens selected and at which index; the page made for it is kept here.
 */
public class TabMenu {
    private String title;
    private String url;
    private boolean is_select;
    private int index;
    private Fragment fragment;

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

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private String style;
    private String title_color;
    private String sub_head;
    private String bg_url;
    private String icon_url;

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public String getSub_head() {
        return sub_head;
    }

    public void setSub_head(String sub_head) {
        this.sub_head = sub_head;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    /**
     * A home card that starts quick video matching.
     */
    public boolean isFastVideo() {
        return "fast_video".equals(style);
    }

    /**
     * A home card that starts quick voice matching.
     */
    public boolean isFastAudio() {
        return "fast_audio".equals(style);
    }
}
