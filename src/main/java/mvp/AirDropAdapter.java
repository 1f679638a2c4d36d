/*
 * Lists the givers of the air drop level that the presenter last loaded, showing each nickname;
 * the list and count are read from the presenter on every call, so a rebind after a new level
 * loads shows that level.
 */
package mvp;

import com.app.model.protocol.bean.AirDropUser;

import k.i.w.i.m.airdrop.R;
import recycler.ItemAdapter;
import recycler.ItemViewHolder;

/**
 * Those who got an air drop's rewards.
 */
public class AirDropAdapter extends ItemAdapter<ItemViewHolder> {
    private final AirDropPresenter presenter;

    public AirDropAdapter(AirDropPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_user;
    }

    @Override
    public void onBindItem(ItemViewHolder holder, int position) {
        AirDropUser user = presenter.getUsers().get(position);
        holder.setText(R.id.tv_nickname, user.getNickname());
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }
}
