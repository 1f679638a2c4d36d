/*
 * Keeps its own list of room chat messages and shows each as a single TextView row, telling
 * RecyclerView of each add, remove and clear with the matching notify call. A message with no
 * sender shows its content alone; otherwise the sender's nickname, a full-width colon, then the
 * content. A tap on a row passes that row's message to the callback when one is set.
 */
package com.module.voiceroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.RoomChat;
import com.module.voiceroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's public chat: each message with its sender's name before it (none for the room's own
 * notices); a tap on a message goes to the callback.
 */
public class VoiceRoomChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface RoomChatItemCallback {
        void onItemClick(RoomChat chat);
    }

    private final Context context;
    /**
     * Owned by the adapter; getChatList hands out this same list, so changes made through it skip
     * the notify calls.
     */
    private final List<RoomChat> chats = new ArrayList<>();
    private RoomChatItemCallback callback;

    public VoiceRoomChatAdapter(Context context) {
        this.context = context;
    }

    public void setRoomChatItemCallback(RoomChatItemCallback callback) {
        this.callback = callback;
    }

    public RoomChat getChat(int position) {
        // Out-of-range positions, e.g. -1, give null instead of throwing.
        return position >= 0 && position < chats.size() ? chats.get(position) : null;
    }

    public List<RoomChat> getChatList() {
        return chats;
    }

    public void addChats(List<RoomChat> list) {
        // start is the old size, so adding 3 messages to 5 reports positions 5 to 7.
        int start = chats.size();
        chats.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void addChat(RoomChat chat) {
        chats.add(chat);
        // The new message is always the last row.
        notifyItemInserted(chats.size() - 1);
    }

    public void removeChat(int position) {
        // Position must be a valid index; List.remove throws otherwise.
        chats.remove(position);
        notifyItemRemoved(position);
    }

    public void clearChats() {
        chats.clear();
        // A whole-list refresh, since every row is gone.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass because ViewHolder is abstract; the layout's root must be a
        // TextView, as onBindViewHolder casts it.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_voice_room_chat, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RoomChat chat = chats.get(position);
        ((TextView) holder.itemView).setText(chat.getSender() == null ? chat.getContent() : chat.getSender().getNickname() + "：" + chat.getContent());
        // A new listener is set on every bind, so a recycled row reports the message now bound to
        // it, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemClick(chat);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }
}
