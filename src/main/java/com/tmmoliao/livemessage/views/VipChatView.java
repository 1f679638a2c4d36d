package com.tmmoliao.livemessage.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.model.protocol.bean.Room;

/**
 * The line a live room shows for a VIP's message: the room's content, until cleared.
 */
public class VipChatView extends TextView {
    public VipChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(Room room) {
        setText(room.getContent());
    }

    public void stop() {
        clear();
    }

    public void clear() {
        setText("");
        setVisibility(GONE);
    }
}
