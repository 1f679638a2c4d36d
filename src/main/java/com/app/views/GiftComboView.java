package com.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.User;

/**
 * After a gift is sent, a button to send it again: each tap sends one more and counts up, and
 * the button goes away 3 s after the last tap.
 */
public class GiftComboView extends TextView {
    private String from;
    private Gift gift;
    private ComboListener listener;
    private int count;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public interface ComboListener {
        void onCombo(Gift gift, int count);
    }

    public GiftComboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                count++;
                show();
                if (listener != null) {
                    listener.onCombo(gift, count);
                }
            }
        });
    }

    /**
     * Where the gifts are sent from ("dialog_audio", "dialog_video", ...).
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Sends the gift, then offers to send it again.
     */
    public void startCombo(Gift gift, User receiver, String roomId, ComboListener listener) {
        this.gift = gift;
        this.listener = listener;
        count = 1;
        show();
        if (listener != null) {
            listener.onCombo(gift, count);
        }
    }

    private void show() {
        setText((gift == null ? "" : gift.getName()) + " x" + count);
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, 3000);
    }
}
