/*
 * Shows an avatar and a frame as two image views stacked to fill this layout. loadAvatar loads
 * both images from URLs.
 */
package com.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.base.R;

import core.EmoticonParser;

/**
 * A user's avatar, with the decorative frame the user wears over it.
 */
public class FrameAvatarView extends FrameLayout {
    private final ImageView avatar;
    private final ImageView frame;
    /**
     * The avatar's loader is built once and given the default avatar drawable.
     */
    private final EmoticonParser loader = new EmoticonParser(R.mipmap.icon_default_avatar);

    public FrameAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame = new ImageView(context);
        addView(avatar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The frame is added second, so it is drawn over the avatar.
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadAvatar(String avatarUrl, String frameUrl) {
        loader.display(avatarUrl, avatar);
        // The frame gets a new loader on each call, built without the default drawable.
        new EmoticonParser().display(frameUrl, frame);
    }
}
