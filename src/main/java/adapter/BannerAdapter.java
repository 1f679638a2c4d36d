/*
 * Builds each banner page as a bare ImageView that fills the pager and requests its picture by URL
 * every time the page is bound. The page's scale type is fixed by the style given at construction.
 * setBanners replaces the list through the library's setDatas.
 */
package adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Banner;

import java.util.List;

import core.EmoticonParser;

/**
 * The home banner's pages: each banner's picture, filling the page.
 */
public class BannerAdapter extends com.youth.banner.adapter.BannerAdapter<Banner, BannerAdapter.Holder> {
    private final EmoticonParser imageLoader = new EmoticonParser();
    /**
     * Read once per created page: only the exact string "normal" crops to fill the page; any other
     * value, null included, fits the whole picture inside it.
     */
    private final String style;

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }

    public BannerAdapter(List<Banner> banners, String style) {
        super(banners);
        this.style = style;
    }

    public void setBanners(List<Banner> banners) {
        setDatas(banners);
    }

    @Override
    public Holder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType("normal".equals(style) ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(image);
    }

    @Override
    public void onBindView(Holder holder, Banner data, int position, int size) {
        // The cast holds because onCreateHolder always builds the item view as an ImageView; a
        // recycled page gets the new banner's URL on each bind.
        imageLoader.loadImage(data.getImage_url(), (ImageView) holder.itemView);
    }
}
