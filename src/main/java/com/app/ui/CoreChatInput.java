package com.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The base of the chat input bars: its layout is inflated into it, and these helpers wire the
 * views that the layout may or may not hold.
 */
public class CoreChatInput extends FrameLayout {

    public CoreChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setOnClickById(int id, View.OnClickListener listener) {
        setOnClick(findViewById(id), listener);
    }

    public void setOnLongClickById(int id, View.OnLongClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
    }

    /**
     * Gives the view the platform's plain accessibility delegate.
     */
    public void setAccessibilityDelegate(View view) {
        if (view != null) {
            view.setAccessibilityDelegate(new View.AccessibilityDelegate());
        }
    }
}
