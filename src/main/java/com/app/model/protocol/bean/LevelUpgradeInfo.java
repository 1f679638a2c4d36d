/*
 * Holds what a level upgrade display needs: the level itself as a Level in level_info, plus
 * pictures, colors, a name and rank texts, all passed through plain get/set pairs with no checks
 * or conversion. InterAction, MedalWS and MemberGroup each carry one in their upgrade_info field.
 * Colors and ranks are kept as the strings received, so any parsing falls to the code that shows
 * them.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class LevelUpgradeInfo {
    /**
     * A list, unlike the single strings fonts_color, left_color and right_color; it may be null or
     * empty, so check it before indexing.
     */
    private List<String> level_color;
    /**
     * The same Level type a red packet uses for its fortune, charm and live levels.
     */
    private Level level_info;
    private String avatar_url;
    private String bg_url;
    private String fonts_color;
    private String left_color;
    private String right_color;
    private String content_url;
    private String name;
    /**
     * Ranks are strings, not numbers, so they cannot be compared or sorted without parsing.
     */
    private String day_rank;
    private String total_rank;
    /**
     * Already a text; no score number is kept beside it.
     */
    private String differ_score_text;

    public Level getLevel_info() {
        return level_info;
    }

    public void setLevel_info(Level level_info) {
        this.level_info = level_info;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getFonts_color() {
        return fonts_color;
    }

    public void setFonts_color(String fonts_color) {
        this.fonts_color = fonts_color;
    }

    public String getLeft_color() {
        return left_color;
    }

    public void setLeft_color(String left_color) {
        this.left_color = left_color;
    }

    public String getRight_color() {
        return right_color;
    }

    public void setRight_color(String right_color) {
        this.right_color = right_color;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getLevel_color() {
        return level_color;
    }

    public void setLevel_color(List<String> level_color) {
        this.level_color = level_color;
    }

    public String getDay_rank() {
        return day_rank;
    }

    public void setDay_rank(String day_rank) {
        this.day_rank = day_rank;
    }

    public String getTotal_rank() {
        return total_rank;
    }

    public void setTotal_rank(String total_rank) {
        this.total_rank = total_rank;
    }

    public String getDiffer_score_text() {
        return differ_score_text;
    }

    public void setDiffer_score_text(String differ_score_text) {
        this.differ_score_text = differ_score_text;
    }
}
