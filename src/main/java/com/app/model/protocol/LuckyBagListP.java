package com.app.model.protocol;

import com.app.model.protocol.bean.LuckyBag;

import java.util.List;

/**
 * The lucky bags one can send, the waits before they may be robbed, the rule page, and whether
 * the sender may keep a bag to the family.
 */
public class LuckyBagListP extends BaseProtocol {
    private List<LuckyBag> lucky_bags;
    private List<RobSecondsInfo> rob_seconds;
    private String rule_url;
    private boolean show_family;

    public List<LuckyBag> getLucky_bags() {
        return lucky_bags;
    }

    public void setLucky_bags(List<LuckyBag> lucky_bags) {
        this.lucky_bags = lucky_bags;
    }

    public List<RobSecondsInfo> getRob_seconds() {
        return rob_seconds;
    }

    public void setRob_seconds(List<RobSecondsInfo> rob_seconds) {
        this.rob_seconds = rob_seconds;
    }

    public String getRule_url() {
        return rule_url;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    public boolean isShow_family() {
        return show_family;
    }

    public void setShow_family(boolean show_family) {
        this.show_family = show_family;
    }

    /**
     * A wait before a bag may be robbed: its seconds and words.
     */
    public static class RobSecondsInfo {
        private int seconds;
        private String text;

        public int getSeconds() {
            return seconds;
        }

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
