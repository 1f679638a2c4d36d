/*
 * Binds each row of the item_family_user layout to the user at the same index in the presenter's
 * item list, showing the nickname, description and avatar. The count comes from that same list, so
 * rows and users line up.
 */
package exitnotice;

import android.widget.ImageView;

import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.draviria.family.R;

import recycler.ItemAdapter;
import recycler.ItemViewHolder;

/**
 * The notices of members who left: who, and what happened.
 */
public class ExitNoticeAdapter extends ItemAdapter<ItemViewHolder> {
    /**
     * Protected, so FamilyApplyAdapter can read the same presenter's items and selection.
     */
    protected final ExitNoticePresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public ExitNoticeAdapter(ExitNoticePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_user;
    }

    @Override
    public void onBindItem(ItemViewHolder holder, int position) {
        User user = presenter.getItems().get(position);
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setText(R.id.tv_content, user.getDescription());
        // The default avatar is passed again here as the image to show for a user without an
        // avatar.
        imageLoader.displayImage(user.getAvatar_url(), (ImageView) holder.findView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
    }

    @Override
    public int getItemCount() {
        return presenter.getItems().size();
    }
}
