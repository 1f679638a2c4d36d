/*
 * Wraps a RecyclerView over a RoomChatAdapter and edits the adapter's message list directly. Each
 * change notifies the whole list and then scrolls to the last item. The room's notice is added as
 * a system message only while the list is empty, so it comes first.
 */
package com.tmmoliao.livemessage.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.bravatro.kiwi.view.ScrollLayoutManager;
import com.tmmoliao.livemessage.adapter.RoomChatAdapter;

import java.util.List;

/**
 * A live room's chat, newest line at the bottom: the room's notice first, then the messages as
 * they come.
 */
public class RoomChatView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final RoomChatAdapter adapter = new RoomChatAdapter();

    public RoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new ScrollLayoutManager(context));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRoomChatViewCallback(RoomChatAdapter.Callback callback) {
        adapter.setCallback(callback);
    }

    /**
     * A room's notice opens its chat.
     */
    public void setRoom(Room room) {
        // A room whose notice is empty adds nothing, and so does a chat that already has messages;
        // calling this again on a non-empty chat never adds a second notice.
        if (room != null && !TextUtils.isEmpty(room.getSystem_notice()) && adapter.getMessages().isEmpty()) {
            RoomChat notice = new RoomChat();
            notice.generateSystemMessage(room.getSystem_notice());
            addMessage(notice);
        }
    }

    public void setMessages(List<RoomChat> chats) {
        // Clearing first also drops any notice that setRoom added.
        adapter.getMessages().clear();
        addMessages(chats);
    }

    public void addMessages(List<RoomChat> chats) {
        if (chats != null) {
            adapter.getMessages().addAll(chats);
        }
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    public void addMessage(RoomChat chat) {
        adapter.getMessages().add(chat);
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    public void scrollToBottom() {
        // With no items there is no last position to scroll to.
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void clear() {
        adapter.getMessages().clear();
        adapter.notifyDataSetChanged();
    }

    public void release() {
        // Only the tap callback is dropped; the messages stay.
        adapter.setCallback(null);
    }

    public void destroy() {
        clear();
    }
}
