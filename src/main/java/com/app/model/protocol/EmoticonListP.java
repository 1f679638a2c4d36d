/*
 * Holds an answer's list of emoticon images, which is null when the answer carries none.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.EmoticonImage;

import java.util.List;

public class EmoticonListP extends BaseProtocol {
    private List<EmoticonImage> emoticons;

    public List<EmoticonImage> getEmoticons() {
        return emoticons;
    }

    public void setEmoticons(List<EmoticonImage> emoticons) {
        this.emoticons = emoticons;
    }
}
