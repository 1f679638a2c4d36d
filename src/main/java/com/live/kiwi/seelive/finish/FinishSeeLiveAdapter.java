/*
 * Shows the presenter's list of other rooms as rows of cover, nickname and online count. It reads
 * the count and each item from FinishSeeLivePresenter every time and sends taps back to it by
 * index.
 */
package com.live.kiwi.seelive.finish;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Room;
import com.app.presenter.ImageLoader;
import com.live.kiwi.R;

/**
 * The other rooms live now, with their anchor's picture and name; a tap opens the room.
 */
public class FinishSeeLiveAdapter extends RecyclerView.Adapter<FinishSeeLiveAdapter.Holder> {
    private final FinishSeeLivePresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_home_default);

    public FinishSeeLiveAdapter(FinishSeeLivePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_room, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // position is always below getCount here, so getItem returns a room rather than its
        // out-of-range null.
        Room room = presenter.getItem(position);
        // The default mipmap given to the loader is passed again for this row's avatar.
        imageLoader.displayImage(room.getAvatar_url(), holder.cover, R.mipmap.icon_home_default);
        holder.nickname.setText(room.getNickname());
        holder.online.setText(room.getOnline_user_num());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, so a row that has moved since
                // binding reports where it is now.
                presenter.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getCount();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView nickname;
        final TextView online;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            nickname = itemView.findViewById(R.id.tv_nickname);
            online = itemView.findViewById(R.id.tv_online);
        }
    }
}
