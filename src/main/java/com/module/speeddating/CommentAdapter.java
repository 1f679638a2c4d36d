/*
 * Binds a list of users to avatar rows for the speed-dating screen: each row inflates
 * item_speed_dating_user and loads the user's avatar URL through an ImageLoader built with the
 * default avatar icon.
 */
package com.module.speeddating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;

import java.util.List;

/**
 * The avatars of the users being matched.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.Holder> {
    private final Context context;
    /**
     * The list is held, not copied, so its owner's changes show only after a notify call on this
     * adapter.
     */
    private final List<User> users;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public CommentAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_speed_dating_user, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The ImageView is looked up on every bind, since the Holder keeps no view references.
        imageLoader.displayImage(users.get(position).getAvatar_url(), (ImageView) holder.itemView.findViewById(R.id.iv_avatar));
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list's size at the time of asking.
        return users.size();
    }
}
