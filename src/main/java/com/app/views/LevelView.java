package com.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.Level;

/**
 * A level badge: "Lv" and the number; hidden without a level.
 */
public class LevelView extends TextView {

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(Level level) {
        if (level == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        setText("Lv" + level.level);
    }

    /**
     * The level badge of one of the user's level kinds.
     */
    public void setLevelInfo(Level level, int kind) {
        setLevel(level);
    }

    /**
     * A live room's level badge.
     */
    public void setLevelInfo(Level level, boolean live) {
        setLevel(level);
    }
}
