/*
 * Builds the emoticon list from the fixed KEYS array, making new objects on each call, and a map
 * from each key to its emoticon.
 */
package com.app.util;

import android.content.Context;

import com.app.model.protocol.bean.Emoticon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's emoticons: emoji characters, which text views show as they are.
 */
public class EmoticonUtil {
    private static final String[] KEYS = {"😀", "😂", "😊", "😍", "😘", "😭", "😡", "😱",
            "👍", "👏", "🙏", "💪", "🌹", "❤", "🎉", "😴"};

    public static List<Emoticon> getEmoticons() {
        List<Emoticon> emoticons = new ArrayList<>();
        for (String key : KEYS) {
            emoticons.add(new Emoticon(key));
        }
        return emoticons;
    }

    public static Map<String, Emoticon> getEmoticonMap(Context context) {
        // LinkedHashMap keeps the KEYS order; because the keys are distinct, the map holds all 16
        // entries.
        Map<String, Emoticon> map = new LinkedHashMap<>();
        for (Emoticon emoticon : getEmoticons()) {
            map.put(emoticon.getKey(), emoticon);
        }
        return map;
    }
}
