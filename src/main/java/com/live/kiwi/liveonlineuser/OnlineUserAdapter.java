/*
 * Keeps its own copy of the users for the top bar's avatar row, filled from the constructor's list
 * and replaced in full by setRank. Each row shows only an avatar. A tap passes the user, the room
 * id from the last rank and the isSelf flag to the listener's onUserFollow.
 */
package com.live.kiwi.liveonlineuser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.live.kiwi.R;
import com.live.kiwi.views.LiveTopView;

import java.util.ArrayList;
import java.util.List;

/**
 * The top bar's row of the room's first users (the top givers ahead); a tap tells the bar's
 * callback which user, in which room, and whether it is the anchor's own room.
 */
public class OnlineUserAdapter extends RecyclerView.Adapter<OnlineUserAdapter.Holder> {
    private final List<User> users = new ArrayList<>();
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    private LiveTopView.TopCallback listener;
    private String roomId;
    private boolean isSelf;

    /**
     * The users are copied into the adapter's list, so later changes to the caller's list do not
     * reach the row; a null list leaves the row empty.
     */
    public OnlineUserAdapter(List<User> users, Context context) {
        if (users != null) {
            this.users.addAll(users);
        }
    }

    /**
     * The list is always cleared, so a null rank, or a rank with no users, empties the row. roomId
     * keeps the previous rank's value in that case, because it is set only when users are present.
     */
    public void setRank(RoomRank rank, boolean isSelf) {
        this.isSelf = isSelf;
        users.clear();
        if (rank != null && rank.getUsers() != null) {
            users.addAll(rank.getUsers());
            roomId = rank.getRoom_id();
        }
        // isSelf and roomId are read at tap time, so taps on every row, rebound or not, pass the
        // newest values.
        notifyDataSetChanged();
    }

    public void setListener(LiveTopView.TopCallback listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_online_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final User user = users.get(position);
        imageLoader.displayImage(user.getAvatar_url(), holder.avatar, R.mipmap.icon_default_avatar);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap made before setListener does nothing.
                if (listener != null) {
                    listener.onUserFollow(user, roomId, isSelf);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
