/*
 * Plain holder for profile editor data: each field has one getter and one setter with no checks,
 * defaults or derived values, so any of them is null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AudioConfig;
import com.app.model.protocol.bean.EditInfoB;

import java.util.List;
import java.util.Map;

/**
 * The profile editor's data: its rows, the choices of each list field, and the voice tag's text
 * and allowed length; the nickname screen takes the nickname in it.
 */
public class UserOptionP extends BaseProtocol {
    private String nickname;
    private List<EditInfoB> options;
    /**
     * Maps a key to its list of choices; Map.get returns null for an absent key, so a caller must
     * handle a field that has no list.
     */
    private Map<String, List<String>> option_lists;
    private String audio_title;
    /**
     * Length limits for the voice tag, held in the AudioConfig bean; null until set.
     */
    private AudioConfig audio_config;

    public List<EditInfoB> getOptions() {
        return options;
    }

    public void setOptions(List<EditInfoB> options) {
        this.options = options;
    }

    public Map<String, List<String>> getOption_lists() {
        return option_lists;
    }

    public void setOption_lists(Map<String, List<String>> option_lists) {
        this.option_lists = option_lists;
    }

    public String getAudio_title() {
        return audio_title;
    }

    public void setAudio_title(String audio_title) {
        this.audio_title = audio_title;
    }

    public AudioConfig getAudio_config() {
        return audio_config;
    }

    public void setAudio_config(AudioConfig audio_config) {
        this.audio_config = audio_config;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Filter entries kept beside the editor data; they are set and read apart from the other
     * fields.
     */
    private java.util.List<com.app.model.protocol.bean.UserFilter> user_filter;

    public java.util.List<com.app.model.protocol.bean.UserFilter> getUser_filter() {
        return user_filter;
    }

    public void setUser_filter(java.util.List<com.app.model.protocol.bean.UserFilter> user_filter) {
        this.user_filter = user_filter;
    }
}
