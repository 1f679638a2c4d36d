/*
 * Binds the manager or banned rows from MABPresenter's shared list, reusing
 * LiveOnlineUserAdapter's Holder and the item_live_user layout. The value column carries the
 * remove text and a click handler only when isManager is true; otherwise it shows the empty text.
 * update changes isManager and redraws every row.
 */
package com.live.kiwi.managerandbannder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.live.kiwi.R;
import com.live.kiwi.liveonlineuser.LiveOnlineUserAdapter.Holder;

/**
 * A manager or banned list: picture and name, and for the room's owner (manager) a button that
 * takes the user off the list.
 */
public class MABAdapter extends RecyclerView.Adapter<Holder> {
    private final MABPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    private boolean isManager;

    public MABAdapter(Context context, MABPresenter presenter, boolean isManager) {
        this.presenter = presenter;
        this.isManager = isManager;
    }

    public void update(String roomId, String listType, boolean isManager) {
        this.isManager = isManager;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_user, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final User user = presenter.getUsers().get(position);
        holder.rank.setText(String.valueOf(position + 1));
        imageLoader.displayImage(user.getAvatar_url(), holder.avatar, R.mipmap.icon_default_avatar);
        holder.nickname.setText(user.getNickname());
        holder.value.setText(isManager ? R.string.live_remove : R.string.live_empty);
        // The listener is cleared explicitly in the non-manager case because holders are recycled:
        // without that, a row first bound as a manager row would keep its remove click.
        holder.value.setOnClickListener(isManager ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is not taken out here. The presenter reloads the whole list once the
                // removal succeeds.
                presenter.remove(user);
            }
        } : null);
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }
}
