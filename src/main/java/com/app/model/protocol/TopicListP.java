/*
 * Plain holder for a page of Topic beans with its page numbers, or for the TopicTab list; all four
 * fields are independent and start null or zero.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;

import java.util.List;

/**
 * Topics a page at a time, or the topic categories.
 */
public class TopicListP extends BaseProtocol {
    /**
     * Nothing here compares current_page with total_page, so a caller judging whether more pages
     * follow must do that itself.
     */
    private int current_page;
    private int total_page;
    private List<Topic> topics;
    private List<TopicTab> topic_tabs;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public List<TopicTab> getTopic_tabs() {
        return topic_tabs;
    }

    public void setTopic_tabs(List<TopicTab> topic_tabs) {
        this.topic_tabs = topic_tabs;
    }
}
