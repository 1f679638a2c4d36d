/*
 * Shows the tabs of the wish gift list by name and marks the selected one. A tap first records the
 * tab as selected and redraws, then passes on to the base item handling, so anything it notifies
 * reading getSelected already sees the new tab.
 */
package gift;

import android.view.View;

import com.app.model.protocol.bean.GiftP;

import java.util.List;

import adapter.BaseListAdapter;
import adapter.RecyclerHolder;
import z.albert.wish_list_f.R;

/**
 * The tabs of the wish gift list; a tap selects one before the item listener hears of it.
 */
public class GiftTabAdapter extends BaseListAdapter<GiftP, RecyclerHolder> {
    private GiftP selected;

    /**
     * The list of the presenter's dialog.
     */
    public GiftTabAdapter(ClickListener presenter) {
    }

    public void setData(List<GiftP> tabs) {
        setNewData(tabs);
    }

    public GiftP getSelected() {
        return selected;
    }

    public void select(int position, GiftP tab) {
        selected = tab;
        // Full redraw, so the old tab loses its mark and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHolder createViewHolder(View view) {
        return new RecyclerHolder(view);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_wish_gift_tab;
    }

    @Override
    public void convert(RecyclerHolder helper, GiftP item, int position) {
        helper.setText(R.id.tv_name, item.getName());
        // Compared by reference; after setData swaps in new tab objects, the old selection matches
        // no row until a tab is selected again.
        helper.itemView.setSelected(item == selected);
        bindItemView(helper.itemView);
    }

    @Override
    public void onItemClick(RecyclerHolder holder, GiftP item, int position, View view) {
        select(position, item);
        super.onItemClick(holder, item, position, view);
    }
}
