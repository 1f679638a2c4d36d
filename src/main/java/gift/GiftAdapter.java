/*
 * Lists the gifts of one tab, each with its name and price, and remembers one selected gift by
 * reference. A tap selects the gift only while the adapter is enabled, then is always passed on to
 * the base item handling. setData replaces the rows without touching the selection; clearSelection
 * drops it.
 */
package gift;

import android.view.View;

import com.app.model.protocol.bean.Gift;

import java.util.List;

import adapter.BaseListAdapter;
import adapter.BaseViewHolder;
import z.albert.wish_list_f.R;

/**
 * The gifts of the chosen tab; while enabled, a tap selects one.
 */
public class GiftAdapter extends BaseListAdapter<Gift, BaseViewHolder> {
    private Gift selected;
    private boolean enabled = true;

    /**
     * The list of the presenter's dialog.
     */
    public GiftAdapter(ClickListener presenter) {
    }

    public void setData(List<Gift> gifts) {
        setNewData(gifts);
    }

    public Gift getSelectedGift() {
        return selected;
    }

    public void clearSelection() {
        selected = null;
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_wish_gift;
    }

    @Override
    public void convert(BaseViewHolder helper, Gift item, int position) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_price, String.valueOf(item.getPrice()));
        // Compared by reference, so a different object with the same content is not marked.
        helper.itemView.setSelected(item == selected);
        bindItemView(helper.itemView);
    }

    @Override
    public void onItemClick(BaseViewHolder holder, Gift item, int position, View view) {
        // When disabled, the selection stays as it was, but the base handler below still runs.
        if (enabled) {
            selected = item;
            notifyDataSetChanged();
        }
        super.onItemClick(holder, item, position, view);
    }
}
