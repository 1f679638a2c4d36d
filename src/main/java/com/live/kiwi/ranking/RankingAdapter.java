/*
 * Shows the presenter's users from index TOP on, shifting every position by TOP: adapter position
 * 0 binds the user at index 3 and shows place 4. The count is the list size less TOP, floored at
 * zero, so a list of three or fewer users gives no rows. A tap casts the presenter's view to
 * RankingView and calls onUserClick with that user.
 */
package com.live.kiwi.ranking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.live.kiwi.R;

/**
 * The ranking from fourth place on (the first three are in the header): place, picture, name and
 * what the user gave; a tap opens the user's card.
 */
public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.Holder> {
    /**
     * The number of leading users left out of this list; both the list index and the place shown
     * are offset by it.
     */
    private static final int TOP = 3;
    private final RankingPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public RankingAdapter(RankingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_user, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final User user = presenter.getUsers().get(position + TOP);
        holder.rank.setText(String.valueOf(position + TOP + 1));
        imageLoader.displayImage(user.getAvatar_url(), holder.avatar, R.mipmap.icon_default_avatar);
        holder.nickname.setText(user.getNickname());
        holder.value.setText(user.getRank_value_text());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RankingView) presenter.getIView()).onUserClick(user);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Math.max keeps the count from going negative: with 2 users, 2 - 3 = -1 becomes 0.
        return Math.max(0, presenter.getUsers().size() - TOP);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView rank;
        final ImageView avatar;
        final TextView nickname;
        final TextView value;

        Holder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.tv_rank);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickname = itemView.findViewById(R.id.tv_nickname);
            value = itemView.findViewById(R.id.tv_value);
        }
    }
}
