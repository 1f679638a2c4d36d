/*
 * Binds each user the presenter holds to a row with nickname, role label and avatar, and forwards
 * a tap to the presenter's view as a member click. The count comes straight from the presenter's
 * user list, so the rows follow whatever pages it has loaded.
 */
package familymemberlist;

import android.view.View;
import android.widget.ImageView;

import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.draviria.family.R;

import recycler.ItemAdapter;
import recycler.ItemViewHolder;

/**
 * The members: avatar, nickname, role; a tap goes to the list's page.
 */
public class FamilyMemberAdapter extends ItemAdapter<ItemViewHolder> {
    private final FamilyMemberListPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public FamilyMemberAdapter(FamilyMemberListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_user;
    }

    @Override
    public void onBindItem(final ItemViewHolder holder, int position) {
        User user = presenter.getUser(position);
        holder.setText(R.id.tv_nickname, user.getNickname());
        // Checked in order, so a patriarch who is also muted shows only the patriarch label, and a
        // plain member gets an empty label.
        holder.setText(R.id.tv_content, user.isPatriarch() ? "族长" : user.isElder() ? "长老" : user.isForbidden() ? "禁言中" : "");
        imageLoader.displayImage(user.getAvatar_url(), (ImageView) holder.findView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // The position is read from the holder at tap time, not captured at bind, so it
            // follows moved rows; it can be -1 for a row being removed, which getUser turns into
            // null.
            @Override
            public void onClick(View v) {
                ((ClickListener) presenter.getIView()).onMemberClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }
}
