/*
 * Shows rows read straight from RecommendPresenter's user list. Tapping a row opens that user's
 * detail by id; tapping the iv_svga_container view sends a greeting through the presenter. Both
 * listeners are set once per holder and look up the row's user only at tap time. The playback
 * methods do nothing, and isPlaying is always false.
 */
package userlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;

import core.EmoticonParser;
import k.i.w.i.m.recommend.R;
import recycler.ItemViewHolder;

/**
 * Rows of recommended users: avatar and name; a tap opens the user, the greet button greets them.
 * The rows carry no voice or video of their own, so nothing plays.
 */
public class RecommendAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final RecommendPresenter presenter;
    private final EmoticonParser imageLoader = new EmoticonParser(R.mipmap.icon_default_avatar);

    public RecommendAdapter(RecommendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_kiwi, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RecyclerView gives NO_POSITION when the holder is no longer tied to a row, so
                // the tap is dropped rather than reading the list with -1.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The user is read at tap time, so the id matches the row now shown.
                presenter.getRouter().openUserDetailById(presenter.getUsers().get(position).getId());
            }
        });
        // Having its own listener, this child view takes its taps, so greeting does not also open
        // the user.
        holder.getView(R.id.iv_svga_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                presenter.accost(presenter.getUsers().get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Bound by index straight from the presenter's list.
        User user = presenter.getUsers().get(position);
        imageLoader.loadImage(user.getAvatar_url(), (ImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_nickname, user.getNickname());
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    /**
     * Always false: nothing in these rows plays.
     */
    public boolean isPlaying() {
        return false;
    }

    public void pausePlayback() {
    }

    public void stopPlayback() {
    }
}
