/*
 * Holds one panel tab with its name, its type and two gift lists. The type checks match fixed
 * values, so a null or unknown type makes all of them false.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * A tab of the gift panel: its gifts, or for the bag tab the props the user holds.
 */
public class GiftP extends BaseProtocol {
    private String name;
    private String type;
    private List<Gift> gifts;
    /**
     * A separate list from gifts. Which one a caller reads depends on isBag, and either may be
     * null.
     */
    private List<Gift> props;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    public List<Gift> getProps() {
        return props;
    }

    public void setProps(List<Gift> props) {
        this.props = props;
    }

    public boolean isNormal() {
        // The literal comes first, so a null type gives false; the same holds for isNoble and
        // isBag.
        return "normal".equals(type);
    }

    public boolean isNoble() {
        return "noble".equals(type);
    }

    public boolean isBag() {
        return "bag".equals(type);
    }
}
