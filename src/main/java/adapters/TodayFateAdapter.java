/*
 * Lists the users held by TodayFatePresenter, reading its list on each count and bind, so the
 * adapter keeps no copy of its own. Selection also lives in the presenter. Each row loads the
 * avatar through an EmoticonParser given the default avatar resource, shows the nickname, and
 * shows selection through the check view's selected state.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

import app.chat.voice.TodayFatePresenter;
import core.EmoticonParser;

/**
 * Today's-fate users: avatar, nickname and a check mark; a tap chooses or drops the user.
 */
public class TodayFateAdapter extends RecyclerView.Adapter<TodayFateAdapter.Holder> {
    private final TodayFatePresenter presenter;
    private final EmoticonParser imageLoader = new EmoticonParser(R.mipmap.icon_default_avatar);

    public TodayFateAdapter(TodayFatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_fate, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The position indexes straight into the presenter's list, so that list must not shrink
        // between getItemCount and binding without a notify call.
        final User user = presenter.getUsers().get(position);
        imageLoader.loadImage(user.getAvatar_url(), holder.avatar);
        holder.nickname.setText(user.getNickname());
        holder.check.setSelected(presenter.isSelected(user));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is re-read after toggling rather than flipped on the view, so the mark
                // shows what the presenter holds. Only this row's check view is refreshed, not the
                // whole list.
                presenter.toggle(user);
                holder.check.setSelected(presenter.isSelected(user));
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nickname;
        final ImageView check;

        /**
         * The views are looked up once per holder, not on every bind; all three ids must exist in
         * item_today_fate.
         */
        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickname = itemView.findViewById(R.id.tv_nickname);
            check = itemView.findViewById(R.id.iv_check);
        }
    }
}
