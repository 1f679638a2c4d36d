/*
 * Shows one avatar per member of the family the presenter holds, asking the presenter for both the
 * count and each member, so the row stays empty until loadMyFamily has stored a family with
 * members.
 */
package familylist;

import android.widget.ImageView;

import com.app.presenter.ImageLoader;
import com.app.model.protocol.bean.User;
import com.draviria.family.R;

import recycler.ItemAdapter;
import recycler.ItemViewHolder;

/**
 * The avatars of the user's family's members, in a row.
 */
public class FamilyAvatarAdapter extends ItemAdapter<ItemViewHolder> {
    private final FamilyListPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public FamilyAvatarAdapter(FamilyListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_avatar;
    }

    @Override
    public void onBindItem(ItemViewHolder holder, int position) {
        User user = presenter.getMember(position);
        // The whole item view is cast to ImageView, so the item layout's root must be an image
        // view; the default avatar is given as the fallback image.
        imageLoader.displayImage(user.getAvatar_url(), (ImageView) holder.itemView, R.mipmap.icon_default_avatar);
    }

    @Override
    public int getItemCount() {
        return presenter.getMemberCount();
    }
}
