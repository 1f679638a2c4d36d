package com.app.model.protocol;

public class ClientConfigP extends BaseProtocol {
    private java.util.List<String> emoticon_keywords;
    private int keyword_max_length;

    /**
     * The words typed in a chat that bring up matching emoticons, and the longest such word.
     */
    public java.util.List<String> getEmoticon_keywords() {
        return emoticon_keywords;
    }

    public void setEmoticon_keywords(java.util.List<String> emoticon_keywords) {
        this.emoticon_keywords = emoticon_keywords;
    }

    public int getKeyword_max_length() {
        return keyword_max_length;
    }

    public void setKeyword_max_length(int keyword_max_length) {
        this.keyword_max_length = keyword_max_length;
    }
}
