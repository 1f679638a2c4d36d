/*
 * Binds a grid of users straight from P2pRecommendPresenter's list, holding no copy: the item
 * count and each cell's user are read from the presenter on every call. A tap passes the row's
 * adapter position to the presenter's view.
 */
package userlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;

import k.i.w.i.m.p2pvideo.R;

/**
 * The cells of a user grid: avatar and nickname; a tap goes to the page's view.
 */
public class ClickListener extends RecyclerView.Adapter<ClickListener.Holder> {
    private final P2pRecommendPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public ClickListener(P2pRecommendPresenter presenter) {
        this.presenter = presenter;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is set once per holder; the position is read at tap time with
        // getAdapterPosition, so it follows the row even after items shift.
        final Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_p2p_user, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getView().onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The user is looked up by position in the presenter on each bind.
        User user = presenter.getUser(position);
        imageLoader.displayImage(user.getAvatar_url(), (ImageView) holder.itemView.findViewById(R.id.iv_avatar));
        ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).setText(user.getNickname());
    }

    @Override
    public int getItemCount() {
        // The count is read live from the presenter's list, so it follows every load.
        return presenter.getUsers().size();
    }
}
