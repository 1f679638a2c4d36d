/*
 * Shows emoticon search results as fixed 64dp square picture tiles. setData replaces the whole
 * list and redraws it. Each bound tile loads its picture by URL, carries the emoticon's text as
 * its content description, and reports taps through the single listener set on the adapter.
 */
package adapters;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.EmoticonImage;
import com.app.util.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

import core.EmoticonParser;

/**
 * The row of picture emoticons found for the typed keyword; a tap hands one to the listener.
 */
public class EmoticonAdapter extends RecyclerView.Adapter<EmoticonAdapter.Holder> {
    private final List<EmoticonImage> data = new ArrayList<>();
    private final EmoticonParser imageLoader = new EmoticonParser();
    private EmoticonClickListener listener;
    private String keyword;

    public interface EmoticonClickListener {
        void onEmoticonClick(EmoticonImage emoticonImage);
    }

    public void setOnEmoticonClickListener(EmoticonClickListener listener) {
        this.listener = listener;
    }

    /**
     * The keyword of the search under way.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setData(List<EmoticonImage> images) {
        data.clear();
        // images must not be null; its items are copied into the adapter's own list, so later
        // changes to the caller's list do not show here.
        data.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // dp2px turns 64dp into pixels for the screen density, so the tiles keep the same physical
        // size on any screen.
        int size = DisplayHelper.dp2px(64);
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(size, size));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final EmoticonImage image = data.get(position);
        imageLoader.display(image.getImage_url(), (ImageView) holder.itemView);
        // The emoticon's text is the tile's only label, since the tile shows no visible text.
        holder.itemView.setContentDescription(image.getContent());
        // A new listener on each bind captures this position's image. The listener field is read
        // at tap time, so a listener set after binding still gets taps.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEmoticonClick(image);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }
}
