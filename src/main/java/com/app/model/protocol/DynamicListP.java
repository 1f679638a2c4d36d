package com.app.model.protocol;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/**
 * A page of posts, or of a post's comments (or likes, or the user's notices), and the feed tabs
 * when the server sends them.
 */
public class DynamicListP extends BaseProtocol {
    private int current_page;
    private int total_page;
    private List<Dynamic> dynamics;
    private List<TabMenu> tabs;
    private List<DynamicComment> comments;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public void setDynamics(List<Dynamic> dynamics) {
        this.dynamics = dynamics;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    public List<DynamicComment> getComments() {
        return comments;
    }

    public void setComments(List<DynamicComment> comments) {
        this.comments = comments;
    }

    /**
     * Whether this page is the last one.
     */
    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
