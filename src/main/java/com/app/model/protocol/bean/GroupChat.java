/*
 * Holds one group chat as the server describes it, with plain accessors and no checks or derived
 * values. Lists are returned as held, not copied, and may be null when the answer omits them.
 * Fields such as the lucky-bag flag and its list, or the contributor flag and avatar, are stored
 * independently. Callers decide how they combine.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * A group chat (a "square"): its name and picture, banners, the colour of mentions, the price
 * of a pinned message, the gift panel's version, its lucky bags, the top contributor's avatar, and
 * what the signed-in user may do in it (abilities).
 */
public class GroupChat extends BaseProtocol {
    private int id;
    private String name;
    private String icon_url;
    /**
     * The list getters return the stored list itself, so changes a caller makes to it are seen by
     * every later reader of this object.
     */
    private List<Banner> banners;
    private String mention_color;
    /**
     * Kept as display text; nothing here turns it into a number.
     */
    private String top_price_text;
    /**
     * Carried as given; nothing here compares it with another value.
     */
    private int gift_version_code;
    /**
     * Set independently of lucky_bags; the flag may be true while the list is empty or null.
     */
    private boolean is_support_lucky_bag;
    private List<LuckyBag> lucky_bags;
    private String contribute_avatar_url;
    /**
     * Set independently of contribute_avatar_url; nothing here ties the flag to whether that
     * address is present.
     */
    private boolean is_contribute;
    /**
     * Each item says whether one action is available in this group and, when it isn't, carries the
     * recharge offer.
     */
    private List<GroupAbilitie> abilities;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public String getMention_color() {
        return mention_color;
    }

    public void setMention_color(String mention_color) {
        this.mention_color = mention_color;
    }

    public String getTop_price_text() {
        return top_price_text;
    }

    public void setTop_price_text(String top_price_text) {
        this.top_price_text = top_price_text;
    }

    public int getGift_version_code() {
        return gift_version_code;
    }

    public void setGift_version_code(int gift_version_code) {
        this.gift_version_code = gift_version_code;
    }

    public boolean isIs_support_lucky_bag() {
        return is_support_lucky_bag;
    }

    public void setIs_support_lucky_bag(boolean is_support_lucky_bag) {
        this.is_support_lucky_bag = is_support_lucky_bag;
    }

    public List<LuckyBag> getLucky_bags() {
        return lucky_bags;
    }

    public void setLucky_bags(List<LuckyBag> lucky_bags) {
        this.lucky_bags = lucky_bags;
    }

    public String getContribute_avatar_url() {
        return contribute_avatar_url;
    }

    public void setContribute_avatar_url(String contribute_avatar_url) {
        this.contribute_avatar_url = contribute_avatar_url;
    }

    public boolean isIs_contribute() {
        return is_contribute;
    }

    public void setIs_contribute(boolean is_contribute) {
        this.is_contribute = is_contribute;
    }

    public List<GroupAbilitie> getAbilities() {
        return abilities;
    }

    public void setAbilities(List<GroupAbilitie> abilities) {
        this.abilities = abilities;
    }
}
