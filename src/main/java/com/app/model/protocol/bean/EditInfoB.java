/*
 * Holds one row of the profile editor, and unlike most beans here it does not extend BaseProtocol.
 * Three checks pick out special rows by key. Some values have two readers, an underscore getter
 * and a camel-case one. The tag reader creates its holder on first use, so callers get an object
 * where the other getter may give null.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * One row of the profile editor: its key and name, its type (2 voice, 3 text or choice, 4 option page, 5 avatar) and its value.
 */
public class EditInfoB {
    private String key;
    private String name;
    private int type;
    private String content;
    private String default_value;
    private boolean can_select;
    private TagData tag_data;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDefault_value() {
        return default_value;
    }

    public void setDefault_value(String default_value) {
        this.default_value = default_value;
    }

    public boolean isCan_select() {
        return can_select;
    }

    public void setCan_select(boolean can_select) {
        this.can_select = can_select;
    }

    public TagData getTag_data() {
        return tag_data;
    }

    public void setTag_data(TagData tag_data) {
        this.tag_data = tag_data;
    }

    /**
     * The constant comes first, so a null key gives false rather than throwing. The same holds for
     * the next two checks.
     */
    public boolean isNickName() {
        return "nickname".equals(key);
    }

    public boolean isMonologue() {
        return "monologue".equals(key);
    }

    public boolean isOccupation() {
        return "occupation".equals(key);
    }

    /**
     * Whether the value is chosen from a list.
     */
    public boolean canSelect() {
        // Reads the same field as isCan_select, so the two always agree.
        return can_select;
    }

    /**
     * Returns the same value as getDefault_value.
     */
    public String getDefaultValue() {
        return default_value;
    }

    public TagData getTagData() {
        // When the row came without tag data, an empty holder is made and stored. Later calls,
        // including getTag_data, then return that same instance. The new holder's list is still
        // null, so callers must check it before iterating.
        if (tag_data == null) {
            tag_data = new TagData();
        }
        return tag_data;
    }

    /**
     * The tags chosen on an option page.
     */
    public static class TagData {
        private List<String> list;

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }
    }
}
