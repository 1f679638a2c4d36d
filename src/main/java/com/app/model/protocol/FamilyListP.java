/*
 * Holds one page of families together with the tabs and banners that came in the same answer. The
 * field names match the answer's snake_case keys, and any list the answer leaves out stays null.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/**
 * A page of families (a tab's, or those a search found), with the list's tabs and banners.
 */
public class FamilyListP extends BaseProtocol {
    private int current_page;
    private int total_page;
    private List<Family> families;
    private List<TabMenu> tabs;
    private List<Banner> banners;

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

    public List<Family> getFamilies() {
        return families;
    }

    public void setFamilies(List<Family> families) {
        this.families = families;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    /**
     * True once current_page is at or beyond total_page; e.g. page 2 of 5 is not last and page 5
     * of 5 is. An answer with neither field set (0 of 0) also counts as last, which stops paging.
     */
    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
