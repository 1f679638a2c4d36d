/*
 * Holds a category's name, numeric id and selection mark, each with a plain getter and setter.
 */
package com.app.model.protocol.bean;

/**
 * A category of topics; is_select 1 marks the one to show first.
 */
public class TopicTab {
    private String name;
    private int category_id;
    /**
     * Kept as an int, not a boolean, and never checked here, so callers compare it with 1
     * themselves; unset it is 0.
     */
    private int is_select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getIs_select() {
        return is_select;
    }

    public void setIs_select(int is_select) {
        this.is_select = is_select;
    }
}
