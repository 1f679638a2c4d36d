package com.app.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.model.protocol.bean.Emoticon;

import java.util.Map;

/**
 * Text with HTML markup and emoticons; the app's emoticons are characters, which show as they are.
 */
public class HtmlTextView extends TextView {
    private Map<String, Emoticon> emoticonMap;

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }

    public void setContent(String content) {
        setText(content == null ? "" : Html.fromHtml(content));
    }
}
