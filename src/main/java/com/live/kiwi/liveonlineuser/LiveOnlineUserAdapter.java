/*
 * Binds the online-user rows straight from the presenter's users list, with no list of its own, so
 * both the count and each row read the same data. Each row shows its place, avatar, nickname and
 * rank-value text. A tap builds a LiveUserDetailsDialog for that user and the presenter's current
 * room, and passes the all flag along.
 */
package com.live.kiwi.liveonlineuser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.live.kiwi.R;
import com.live.kiwi.userdetail.LiveUserDetailsDialog;

/**
 * The room's online users: picture and name; a tap opens the user's card, which can mute the user
 * when the list is the anchor's (all).
 */
public class LiveOnlineUserAdapter extends RecyclerView.Adapter<LiveOnlineUserAdapter.Holder> {
    private final LiveOnlineUserPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    /**
     * Read when a row is tapped, not when it is bound, so a setAll call also reaches rows already
     * on screen.
     */
    private boolean all;

    public LiveOnlineUserAdapter(LiveOnlineUserPresenter presenter) {
        this.presenter = presenter;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_user, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The position indexes the presenter's list directly, so the adapter must be notified
        // after every change to that list before rows bind again.
        final User user = presenter.getUsers().get(position);
        // Places start at 1: position 0 shows 1, and position 9 shows 10.
        holder.rank.setText(String.valueOf(position + 1));
        imageLoader.displayImage(user.getAvatar_url(), holder.avatar, R.mipmap.icon_default_avatar);
        holder.nickname.setText(user.getNickname());
        holder.value.setText(user.getRank_value_text());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveUserDetailsDialog dialog = new LiveUserDetailsDialog(v.getContext());
                dialog.loadUser(user.getId(), presenter.getRoomId(), all);
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    /**
     * A row of item_live_user, which the manager and banned lists show too.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView rank;
        public final ImageView avatar;
        public final TextView nickname;
        public final TextView value;

        /**
         * Looks the four views up once, so binding only sets text and images; the layout must
         * carry all four ids, or findViewById returns null.
         */
        public Holder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.tv_rank);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickname = itemView.findViewById(R.id.tv_nickname);
            value = itemView.findViewById(R.id.tv_value);
        }
    }
}
