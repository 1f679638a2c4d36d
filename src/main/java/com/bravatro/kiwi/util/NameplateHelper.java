package com.bravatro.kiwi.util;

import android.text.TextUtils;
import android.view.View;

import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;

/**
 * A user's nameplate: an SVGA animation or a picture, hidden when the user has none.
 */
public class NameplateHelper {

    public static void loadNameplate(SVGAImageView view, String url) {
        if (view == null) {
            return;
        }
        view.stopAnimation(true);
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (url.contains(".svga")) {
            view.loadSvga(url);
        } else {
            new ImageLoader(-1).loadImage(url, view);
        }
    }
}
