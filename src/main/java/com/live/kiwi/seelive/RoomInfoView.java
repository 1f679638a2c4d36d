package com.live.kiwi.seelive;

import android.content.Context;
import android.util.AttributeSet;

import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomRank;
import com.live.kiwi.views.LiveTopView;

/**
 * A viewer's room page's top bar (LiveTopView) under the names the viewer's screen binds it by.
 */
public class RoomInfoView extends LiveTopView {
    public RoomInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Room room, boolean isSelf) {
        bindAnchor(room, isSelf);
        updateRoom(room);
    }

    public void bind(RoomRank rank, boolean isSelf) {
        bindRank(rank, isSelf);
    }

    public void bind(Room room) {
        updateRoom(room);
    }

    public void setFollowed() {
        hideFollow();
    }
}
