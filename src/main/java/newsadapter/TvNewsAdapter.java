/*
 * Binds each news ticker row to the presenter's television entry at that position, reading the
 * count and entries from the presenter on each call; a missing entry shows empty text rather than
 * failing.
 */
package newsadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Televisions;

import k.i.w.i.m.yuanfen.R;
import recycler.ItemViewHolder;
import yuanfenmvp.YuanFenPresenter;

/**
 * The news ticker's items: each one's text, over its background animation, with its lock
 * countdown.
 */
public class TvNewsAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final YuanFenPresenter presenter;

    public TvNewsAdapter(YuanFenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated without being attached, because RecyclerView adds it itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_news_kiwi, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Televisions televisions = presenter.getTelevision(position);
        holder.setText(R.id.tv_content, televisions == null ? "" : televisions.getContent());
    }

    @Override
    public int getItemCount() {
        return presenter.getTelevisions().size();
    }
}
