/*
 * Binds each frame in the presenter's list to a grid cell, showing its name and picture and
 * marking the cell of the worn frame. Rows are read straight from the presenter's list, so the
 * count and contents follow whatever it last loaded. A tap hands the cell's position to the
 * presenter, which asks the server to wear that frame.
 */
package frame;

import android.view.View;
import android.widget.ImageView;

import com.app.model.protocol.bean.AvatarFrame;
import com.app.presenter.ImageLoader;

import k.i.w.i.editfamilyframe.R;
import recycler.ItemAdapter;
import recycler.ItemViewHolder;

/**
 * The frames: picture and name, the one worn marked; a tap wears one.
 */
public class FrameAdapter extends ItemAdapter<ItemViewHolder> {
    private final FramePresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_gift_default);

    public FrameAdapter(FramePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_frame;
    }

    @Override
    public void onBindItem(final ItemViewHolder holder, int position) {
        AvatarFrame frame = presenter.getItems().get(position);
        holder.setText(R.id.tv_name, frame.getName());
        holder.itemView.setSelected(frame.isSelected());
        imageLoader.displayImage(frame.getImage_url(), (ImageView) holder.findView(R.id.iv_frame), R.mipmap.icon_gift_default);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time; NO_POSITION (-1) is dropped by the range check
                // in select.
                presenter.select(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getItems().size();
    }
}
