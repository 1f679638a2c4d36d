package com.braletia.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.model.protocol.bean.Emoticon;

import java.util.Map;

/**
 * Text that may hold emoticons, shown by their keys as the input's field shows them.
 */
public class EmoticonTextView extends TextView {
    private Map<String, Emoticon> emoticonMap;

    public EmoticonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }

    public void setContent(String content) {
        setText(content);
    }
}
