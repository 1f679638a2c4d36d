package selectfriends;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.app.views.FrameAvatarView;

import k.i.w.i.fans.R;

/**
 * Rows of friends; a tap shares the item with that friend.
 */
public class SelectFriendAdapter extends RecyclerView.Adapter<SelectFriendAdapter.Holder> {
    private final SelectFriendPresenter presenter;

    public SelectFriendAdapter(SelectFriendPresenter presenter) {
        this.presenter = presenter;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_user, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < presenter.getFriends().size()) {
                    presenter.share(presenter.getFriends().get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        User user = presenter.getFriends().get(position);
        ((FrameAvatarView) holder.itemView.findViewById(R.id.iv_avatar)).loadAvatar(user.getAvatar_url(), "");
        ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).setText(user.getNickname());
    }

    @Override
    public int getItemCount() {
        return presenter.getFriends().size();
    }
}
