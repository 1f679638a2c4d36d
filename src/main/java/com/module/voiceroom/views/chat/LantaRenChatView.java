package com.module.voiceroom.views.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.module.voiceroom.R;
import com.module.voiceroom.adapter.VoiceRoomChatAdapter;

import java.text.MessageFormat;
import java.util.List;

/**
 * 直播间公屏消息列表
 */
public class LantaRenChatView extends FrameLayout implements View.OnClickListener, LantaRenChatRecyclerView.ChatViewListener {

    public LantaRenChatView(Context context) {
        this(context, null);
    }

    public LantaRenChatView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LantaRenChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 定时展示系统公告
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                showSystemNotice();
            }
        }
    };

    public LantaRenChatRecyclerView chatRecyclerView;
    public TextView newMessageCountView;
    public VoiceRoomBaseP roomInfo;

    @Override
    public void setNewMessageTipVisible(boolean show) {
        applyTipVisibility(show);
        if (show && unreadCount > 0) {
            refreshNewMessageText();
        }

    }

    public long unreadCount;

    @Override
    public void resetNewMessageCount() {
        clearUnreadCount();
    }

    @Override
    public void onTouchStateChanged(boolean touching) {

    }

    public final void clearUnreadCount() {
        unreadCount = 0;
    }

    public final void refreshNewMessageText() {
        long count = unreadCount;
        // Capped for display. For example, 150 unread shows "99+未读新消息".
        if (count > 99) {
            newMessageCountView.setText(MessageFormat.format("{0}+未读新消息", 99));
        } else {
            newMessageCountView.setText(MessageFormat.format("{0}条未读新消息", count));
        }
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_room_chat_voice_room, this, true);
        chatRecyclerView = findViewById(R.id.rlv_chat);
        newMessageCountView = findViewById(R.id.tv_chat_new_message_count);
        chatRecyclerView.setOnChatViewListener(this);
        newMessageCountView.setOnClickListener(this);
    }

    public void setRoomInfo(VoiceRoomBaseP roomInfo){
        this.roomInfo = roomInfo;
        // Drops any queued notice so that only one repeating chain runs after the room changes.
        if (messageHandler != null){
            messageHandler.removeMessages(1);
        }
        showSystemNotice();
    }

    public void destroy(){
        if (messageHandler != null){
            // Clears the pending notice. With the handler set to null, showSystemNotice can no
            // longer reschedule.
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (chatRecyclerView != null){
            chatRecyclerView.setRoomChatViewItemCallback(null);
        }
        removeAllViews();
        messageHandler = null;
    }

    public void appendChats(List<RoomChat> list) {
        if (list != null && chatRecyclerView != null) {
            chatRecyclerView.submitChatList(list);

        }

    }

    public void scrollToBottom() {
        if (chatRecyclerView !=null){
            chatRecyclerView.scrollToBottomDelayed();
        }
    }


    @Override
    public void onNewMessagesAdded(int size) {
        // Reported only while messages are being cached during a touch.
        unreadCount += size;
    }


    public void resumeAndScroll() {
        if (chatRecyclerView != null) {
            chatRecyclerView.flushAndScrollToBottom();
        }
    }


    public void applyTipVisibility(boolean show) {
        if (show) {
            if (newMessageCountView.getVisibility() == View.GONE) {
                newMessageCountView.setVisibility(View.VISIBLE);
            }
        } else {
            if (newMessageCountView.getVisibility() == View.VISIBLE) {
                newMessageCountView.setVisibility(View.GONE);
            }
            // Hiding the tip always resets the unread count.
            clearUnreadCount();
        }
    }

    public void resetAll() {
        if (chatRecyclerView != null) {
            clearUnreadCount();
            setNewMessageTipVisible(false);
            chatRecyclerView.resetList();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_chat_new_message_count){
            // Hide the tip first, then push the cached messages and scroll to the newest one.
            applyTipVisibility(false);
            chatRecyclerView.flushAndScrollToBottom();
        }
    }

    public void appendChatItem(RoomChat chat) {
        if (chatRecyclerView != null) {
            // Adds directly to the adapter, skipping the touch cache, the trimming and the
            // auto-scroll.
            chatRecyclerView.addChatToAdapter(chat);
        }
    }

    public void addChatMessage(RoomChat chat) {
        if (chat != null && chatRecyclerView != null) {
            chatRecyclerView.addChatMessage(chat);
        }
    }

    /**
     * 设置用户点击聊天事件回调
     * @param callback 点击回调
     */
    public void setRoomChatViewCallback(VoiceRoomChatAdapter.RoomChatItemCallback callback) {
        if (chatRecyclerView != null){
            chatRecyclerView.setRoomChatViewItemCallback(callback);
        }
    }

    /**
     * 展示系统发送公告
     */
    public final void showSystemNotice(){
        if (roomInfo != null && roomInfo.getSystem_notice() != null && !TextUtils.isEmpty(roomInfo.getSystem_notice().getContent())) {
            RoomChat roomChat = new RoomChat();
            roomChat.generateSystemMessage(roomInfo.getSystem_notice().getContent());
            addChatMessage(roomChat);
            if (messageHandler != null){
                // interval_time is in seconds. For example, 30 schedules the next notice after
                // 30000 ms.
                messageHandler.sendEmptyMessageDelayed(1,roomInfo.getSystem_notice().getInterval_time() * 1000);
            }
        }
    }

    public void destroyView(){
        if (chatRecyclerView != null){
            chatRecyclerView.release();
        }
        // Later calls become no-ops because every entry point checks chatRecyclerView for null.
        chatRecyclerView = null;
        newMessageCountView = null;
    }
}
