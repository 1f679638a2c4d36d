/*
 * Carries one page of User beans and the page numbers that tell whether more pages follow, plus
 * tab menus, two counts, and the list address and picked row. Only isLastPaged derives anything,
 * and it compares current_page with total_page exactly as they were set, so both must be filled
 * before its answer means anything.
 */
package com.app.model.protocol;

public class UserListP extends BaseProtocol {
    private int current_page;
    private int total_page;
    private java.util.List<com.app.model.protocol.bean.User> users;

    private java.util.List<com.app.model.protocol.bean.TabMenu> tabs;

    public java.util.List<com.app.model.protocol.bean.TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(java.util.List<com.app.model.protocol.bean.TabMenu> tabs) {
        this.tabs = tabs;
    }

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

    public java.util.List<com.app.model.protocol.bean.User> getUsers() {
        return users;
    }

    public void setUsers(java.util.List<com.app.model.protocol.bean.User> users) {
        this.users = users;
    }

    /** The address of the list, and the row picked in it, when a list is handed on. */
    private String apiUrl;
    private int selectIndex;
    private int user_num;
    private int total_entries;

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * Whether this page is the last one.
     */
    public boolean isLastPaged() {
        // At or past the last page counts as last: page 3 of 3 or 4 of 3 gives true, 2 of 3 gives
        // false, and both left at 0 also gives true, so an unfilled response reads as the final
        // page.
        return current_page >= total_page;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    public void setTotal_entries(int total_entries) {
        this.total_entries = total_entries;
    }
}
