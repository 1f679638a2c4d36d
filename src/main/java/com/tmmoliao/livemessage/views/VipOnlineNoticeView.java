package com.tmmoliao.livemessage.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The notice a live room shows when a VIP comes in: the room's content, until cleared.
 */
public class VipOnlineNoticeView extends VipChatView {
    public VipOnlineNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
