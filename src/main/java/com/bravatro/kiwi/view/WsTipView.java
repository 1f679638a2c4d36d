package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The bar over a chat that tells the state of the message connection: 1 connected (the bar
 * hides), 2 connecting, 3 reconnecting in some seconds.
 */
public class WsTipView extends TextView {
    public WsTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateStatus(int status, int delay) {
        if (status == 2) {
            setText("连接中...");
        } else if (status == 3) {
            setText("连接已断开，" + delay + "秒后重连");
        }
        setVisibility(status == 1 ? GONE : VISIBLE);
    }
}
