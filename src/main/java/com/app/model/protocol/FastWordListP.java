/*
 * Holds one page of fast words with its page number and page count. It has no isLastPaged, so a
 * pager compares current_page with total_page itself, e.g. 4 of 4 meaning no more pages.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.FastWord;

import java.util.List;

public class FastWordListP extends BaseProtocol {
    private int current_page;
    private int total_page;
    private List<FastWord> fast_words;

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

    public List<FastWord> getFast_words() {
        return fast_words;
    }

    public void setFast_words(List<FastWord> fast_words) {
        this.fast_words = fast_words;
    }
}
