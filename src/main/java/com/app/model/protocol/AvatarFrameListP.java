/*
 * Holds one page of avatar frames with its page number and page count; isLastPaged tells a pager
 * when to stop.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AvatarFrame;

import java.util.List;

/**
 * A page of avatar frames.
 */
public class AvatarFrameListP extends BaseProtocol {
    private int current_page;
    private int total_page;
    private List<AvatarFrame> frames;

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

    public List<AvatarFrame> getFrames() {
        return frames;
    }

    public void setFrames(List<AvatarFrame> frames) {
        this.frames = frames;
    }

    /**
     * True when current_page reaches or passes total_page; e.g. page 3 of 3 is last, and so is 0
     * of 0 when neither field was set.
     */
    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
