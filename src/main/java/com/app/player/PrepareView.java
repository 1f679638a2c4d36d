package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * The frame a list row plays its video in: it shows the video's cover until the video plays, and
 * again once it stops.
 */
public class PrepareView extends FrameLayout {
    private final ImageView thumbView;

    public PrepareView(Context context) {
        this(context, null);
    }

    public PrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getThumbView() {
        return thumbView;
    }

    public void onPlayStateChanged(int playState) {
        thumbView.setVisibility(playState == VideoView.STATE_PLAYING ? GONE : VISIBLE);
    }
}
