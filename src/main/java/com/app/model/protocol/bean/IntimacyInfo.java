package com.app.model.protocol.bean;

/**
 * How close two users are: the words shown in the chat, and the page a tap opens.
 */
public class IntimacyInfo {
    private String intimacy_text;
    private String click_url;

    public String getIntimacy_text() {
        return intimacy_text;
    }

    public void setIntimacy_text(String intimacy_text) {
        this.intimacy_text = intimacy_text;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
