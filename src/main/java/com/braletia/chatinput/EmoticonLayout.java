/*
 * Builds the whole panel in the constructor: a vertical stack of rows with COLUMNS equal-width
 * cells, one per emoticon from EmoticonUtil showing its key, and then a single delete cell. Taps
 * go to the callback that is current at tap time. release clears the callback, so later taps do
 * nothing.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.util.List;

/**
 * The emoticon panel: the app's emoticons in rows, and a delete key after them.
 */
public class EmoticonLayout extends LinearLayout {
    private static final int COLUMNS = 8;
    private EmoticonLayoutCallback callback;

    public interface EmoticonLayoutCallback {
        void onEmoticonClick(Emoticon emoticon);

        void onDelete();
    }

    public EmoticonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        List<Emoticon> emoticons = EmoticonUtil.getEmoticons();
        LinearLayout row = null;
        // Runs size+1 times, and the extra index is the delete key. With 16 emoticons, rows start
        // at i 0, 8 and 16, so the delete key sits alone on a third row. With 15, it fills the
        // last cell of the second row.
        for (int i = 0; i <= emoticons.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                // With each cell at weight 1, every cell takes 1/8 of the width, even in a short
                // last row, which stays left-aligned.
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(24);
            cell.setPadding(0, 12, 0, 12);
            if (i < emoticons.size()) {
                // Captured per cell, so each listener reports its own emoticon.
                final Emoticon emoticon = emoticons.get(i);
                cell.setText(emoticon.getKey());
                cell.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onEmoticonClick(emoticon);
                    }
                });
            } else {
                cell.setText("⌫");
                // The id lets the delete cell be found by id.
                cell.setId(R.id.iv_emoticon_delete);
                cell.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onDelete();
                    }
                });
            }
            // row is never null here, because i = 0 always starts the first row.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setCallback(EmoticonLayoutCallback callback) {
        this.callback = callback;
    }

    public void release() {
        callback = null;
    }
}
