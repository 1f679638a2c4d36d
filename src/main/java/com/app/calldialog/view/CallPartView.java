/*
 * Package-private base for the call screen strips: it centers its content, and subclasses build
 * their rows from addText and addButton, which append white centered texts.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of the call screen: white texts and buttons in a row or a column.
 */
class CallPartView extends LinearLayout {
    CallPartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    TextView addText() {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        // Padding is in pixels, so it looks smaller on denser screens.
        text.setPadding(16, 8, 16, 8);
        addView(text);
        return text;
    }

    TextView addButton(String label, View.OnClickListener listener) {
        TextView button = addText();
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }

    static void showText(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the view, so a blank line takes no room.
        view.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }
}
