/*
 * Binds a list of room chat messages to one text row each and reports taps through an optional
 * callback. getMessages returns the adapter's own list, so callers change it in place and must
 * then notify the adapter.
 */
package com.tmmoliao.livemessage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.RoomChat;
import com.tmmoliao.livemessage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A live room's chat lines: "name: text", or the room's own notice alone; a tap on a line tells
 * the callback whose it is.
 */
public class RoomChatAdapter extends RecyclerView.Adapter<RoomChatAdapter.Holder> {

    public interface Callback {
        void onItemClick(RoomChat chat);
    }

    /**
     * The viewer's screen's name for the callback.
     */
    public interface ItemCallback extends Callback {
    }

    private final List<RoomChat> messages = new ArrayList<>();
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public List<RoomChat> getMessages() {
        return messages;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final RoomChat chat = messages.get(position);
        // With no sender the line is the content alone; otherwise the nickname and ": " come
        // first, so sender nickname A with content hi gives "A: hi".
        String name = chat.getSender() == null ? "" : chat.getSender().getNickname() + ": ";
        holder.contentText.setText(name + chat.getContent());
        // The listener is set on every bind and captures that position's message, so a recycled
        // row reports the message it now shows.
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
        return messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView contentText;

        Holder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
        }
    }
}
