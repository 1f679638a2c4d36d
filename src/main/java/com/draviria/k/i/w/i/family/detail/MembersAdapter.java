/*
 * Binds the family members held by the detail presenter into rows of avatar and nickname. The
 * adapter keeps no list of its own: the count and each item are read from presenter.getMembers on
 * every call. After a new family loads, the rows show the new members once the adapter is told to
 * refresh.
 */
package com.draviria.k.i.w.i.family.detail;

import android.widget.ImageView;

import com.app.presenter.ImageLoader;
import com.app.model.protocol.bean.User;
import com.draviria.k.i.w.i.family.R;

import recycler.ItemAdapter;
import recycler.ItemViewHolder;

/**
 * The family's members on its page: avatar and nickname, in a row.
 */
public class MembersAdapter extends ItemAdapter<ItemViewHolder> {
    private final FamilyDetailPresenter presenter;
    /**
     * One loader serves all rows and is given the default avatar.
     */
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public MembersAdapter(FamilyDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_detail_member;
    }

    @Override
    public void onBindItem(ItemViewHolder holder, int position) {
        // This reads the same list that getItemCount just measured; with nothing loaded the count
        // is 0.
        User user = presenter.getMembers().get(position);
        holder.setText(R.id.tv_nickname, user.getNickname());
        imageLoader.displayImage(user.getAvatar_url(), (ImageView) holder.findView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
    }

    @Override
    public int getItemCount() {
        return presenter.getMembers().size();
    }
}
