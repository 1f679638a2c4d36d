/*
 * Pages of centre-cropped pictures for a ViewPager banner: each page is a new ImageView made for
 * its position, loaded from the album's file URL and added to the container, then removed when the
 * pager destroys it. Taps report the page position to an optional listener.
 */
package com.module.userdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.model.protocol.bean.Album;
import com.app.presenter.ImageLoader;

import java.util.List;

/**
 * The album banner's pages: one picture each; a tap tells which.
 */
public class AlbumPagerAdapter extends PagerAdapter {
    public interface AlbumClickListener {
        void onAlbumClick(int position);
    }

    private final Context context;
    /**
     * Held by reference; getCount follows its size, so the owner must call notifyDataSetChanged
     * after changing it.
     */
    private final List<Album> albums;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    /**
     * May be null; it is read at tap time, so a listener set after pages exist still gets their
     * taps.
     */
    private AlbumClickListener albumClickListener;

    public AlbumPagerAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    public void setAlbumClickListener(AlbumClickListener albumClickListener) {
        this.albumClickListener = albumClickListener;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the ImageView itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(albums.get(position).getFile_url(), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumClickListener != null) {
                    // The position is the one captured when this page was made.
                    albumClickListener.onAlbumClick(position);
                }
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem returns the ImageView as the page object.
        container.removeView((View) object);
    }
}
