package com.app.model.protocol.bean;

/**
 * The new user's task reward shown on the home tab, and the page it opens.
 */
public class NewbieTaskGuide {
    private String amount_text;
    private String client_url;

    public String getAmount_text() {
        return amount_text;
    }

    public void setAmount_text(String amount_text) {
        this.amount_text = amount_text;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }
}
