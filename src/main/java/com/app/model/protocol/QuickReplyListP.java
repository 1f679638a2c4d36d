/*
 * Holds one page of quick replies with its page number and page count. It has no isLastPaged, so a
 * pager compares current_page with total_page itself, e.g. 3 of 3 meaning no more pages.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.QuickReply;

import java.util.List;

public class QuickReplyListP extends BaseProtocol {
    private int current_page;
    private int total_page;
    private List<QuickReply> quick_replies;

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

    public List<QuickReply> getQuick_replies() {
        return quick_replies;
    }

    public void setQuick_replies(List<QuickReply> quick_replies) {
        this.quick_replies = quick_replies;
    }
}
