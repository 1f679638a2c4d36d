/*
 * An EditText that puts an emoticon's key text at the cursor, replacing any selection, and deletes
 * backwards either one code point or a whole emoticon key that ends at the cursor. Whole-key
 * deletion needs setEmoticonMap; without a map, deletion goes one code point at a time. After each
 * layout pass that has a text Layout, the listener, if set, receives that Layout.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.EditText;

import com.app.model.protocol.bean.Emoticon;

import java.util.Map;

/**
 * The input's text field: emoticons go in at the cursor and are deleted whole; a listener hears
 * when the text has been laid out.
 */
public class EmoticonEditText extends EditText {
    private OnLayoutCompleteListener layoutCompleteListener;
    private Map<String, Emoticon> emoticonMap;

    public interface OnLayoutCompleteListener {
        void onLayoutComplete(Layout layout);
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLayoutComplete(OnLayoutCompleteListener listener) {
        layoutCompleteListener = listener;
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }

    public void insertEmoticon(Emoticon emoticon) {
        Editable text = getText();
        // With no selection getSelectionStart is -1, so this becomes 0, and end is never before
        // start.
        int start = Math.max(0, getSelectionStart());
        int end = Math.max(start, getSelectionEnd());
        text.replace(start, end, emoticon.getKey());
    }

    /**
     * Deletes the character before the cursor, or the emoticon that ends there.
     */
    public void deleteEmoticon() {
        Editable text = getText();
        int end = getSelectionStart();
        if (end <= 0) {
            return;
        }
        // Steps back one code point, so a surrogate pair is deleted as a unit and never split.
        int start = text.toString().offsetByCodePoints(end, -1);
        if (emoticonMap != null) {
            // The first matching key in the map's iteration order wins. For example, with the
            // cursor at 10 and a 7-character key matching text 3..10, start becomes 3 and all
            // seven characters go.
            for (String key : emoticonMap.keySet()) {
                if (end >= key.length() && text.subSequence(end - key.length(), end).toString().equals(key)) {
                    start = end - key.length();
                    break;
                }
            }
        }
        text.delete(start, end);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // getLayout is null until the text has been laid out.
        if (layoutCompleteListener != null && getLayout() != null) {
            layoutCompleteListener.onLayoutComplete(getLayout());
        }
    }
}
