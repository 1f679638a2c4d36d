package com.braletia.chatinput.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The input's root: after each layout it compares the window's visible frame with the whole
 * window, and tells its listener when the soft keyboard comes up or goes down.
 */
public class KeyboardLayout extends LinearLayout {
    private KeyboardListener keyboardListener;
    private boolean keyboardShown;

    public interface KeyboardListener {
        void onKeyboardChange(boolean shown, int dHeight);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        int windowHeight = getRootView().getHeight();
        int dHeight = windowHeight - frame.bottom;
        boolean shown = frame.bottom > 0 && dHeight > windowHeight / 4;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardChange(shown, dHeight);
            }
        }
    }
}
