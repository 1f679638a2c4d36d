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
}
