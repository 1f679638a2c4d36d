package follow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.app.views.FrameAvatarView;

import java.util.List;

import k.i.w.i.fans.R;

/**
 * Rows of users; a tap opens the user's page. In the list of users followed, a row's button
 * unfollows the user.
 */
public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.Holder> {
    private final FollowPresenter presenter;
    private final List<User> users;

    public FollowAdapter(FollowPresenter presenter) {
        this(presenter, presenter.getItems());
    }

    /**
     * Rows of the users given; without a presenter (null) no row has the unfollow button.
     */
    protected FollowAdapter(FollowPresenter presenter, List<User> users) {
        this.presenter = presenter;
        this.users = users;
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
                if (position >= 0 && position < users.size()) {
                    onItemClick(users.get(position));
                }
            }
        });
        holder.itemView.findViewById(R.id.tv_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < users.size()) {
                    presenter.unfollow(users.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        User user = users.get(position);
        ((FrameAvatarView) holder.itemView.findViewById(R.id.iv_avatar)).loadAvatar(user.getAvatar_url(), "");
        ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).setText(user.getNickname());
        holder.itemView.findViewById(R.id.tv_follow).setVisibility(presenter != null && presenter.isFollowList() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * A tap on the user's row opens the user's page.
     */
    protected void onItemClick(User user) {
        presenter.getRouter().openUserDetailById(user.getId());
    }

    /**
     * Nothing is held beyond the rows, which the list keeps.
     */
    public void release() {
    }
}
