package com.live.kiwi.dialog;

import android.content.Context;

import com.app.dialog.CommonDialog;
import com.app.model.protocol.bean.Room;
import com.live.kiwi.R;

/**
 * Why the room can't be watched now, as the room says.
 */
public class RoomStatusDialog extends CommonDialog {
    public RoomStatusDialog(Context context, Room room) {
        super(context, "", room.getDescribe(), context.getString(R.string.got_it), "");
    }
}
