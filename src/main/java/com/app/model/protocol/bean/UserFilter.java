package com.app.model.protocol.bean;

import java.util.List;

/**
 * A group of user filters (e.g. by age), each a choice the user can save; is_select marks the
 * one saved.
 */
public class UserFilter {
    private String title;
    private List<UserFilterItem> options;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<UserFilterItem> getOptions() {
        return options;
    }

    public void setOptions(List<UserFilterItem> options) {
        this.options = options;
    }

    public static class UserFilterItem {
        private String title;
        private boolean is_select;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isIs_select() {
            return is_select;
        }

        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }
    }
}
