/*
 * Holds an air drop level's answer: the picture and rule page urls, the progress value, the
 * rewards and two lists of users. Its field names match the answer's snake_case keys. Lists and
 * strings stay null, and progress_bar stays 0, when the answer leaves them out.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropUser;

import java.util.List;

/**
 * An air drop's level: its picture, rule page, progress (a level dropped is at 100, and shows who got
 * its rewards), its rewards and its top givers.
 */
public class AirDropListP extends BaseProtocol {
    private String level_icon_url;
    private String rule_url;
    /**
     * An int; only the value 100 has a meaning given in this class.
     */
    private int progress_bar;
    private List<AirDrop> reward_list;
    /**
     * Kept apart from users, which holds the reward winners once the level has dropped.
     */
    private List<AirDropUser> top_users;
    private List<AirDropUser> users;

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    public String getRule_url() {
        return rule_url;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    public int getProgress_bar() {
        return progress_bar;
    }

    public void setProgress_bar(int progress_bar) {
        this.progress_bar = progress_bar;
    }

    public List<AirDrop> getReward_list() {
        return reward_list;
    }

    public void setReward_list(List<AirDrop> reward_list) {
        this.reward_list = reward_list;
    }

    public List<AirDropUser> getTop_users() {
        return top_users;
    }

    public void setTop_users(List<AirDropUser> top_users) {
        this.top_users = top_users;
    }

    public List<AirDropUser> getUsers() {
        return users;
    }

    public void setUsers(List<AirDropUser> users) {
        this.users = users;
    }
}
