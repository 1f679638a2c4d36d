package com.app.model.protocol.bean;

/**
 * A tag shown beside a family or a room: its picture (an SVGA animation or a PNG whose address
 * carries its size) and, for a room's advertising, its icon and page.
 */
public class TagInfo {
    private String tag_url;
    private String icon;
    private String click_url;

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public boolean isSvga() {
        return tag_url != null && tag_url.toLowerCase().endsWith(".svga");
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
