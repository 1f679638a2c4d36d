package com.app.presenter;

import android.widget.ImageView;

import core.EmoticonParser;

/**
 * The image loader under the names the screens call it by.
 */
public class ImageLoader extends EmoticonParser {

    public ImageLoader() {
        super();
    }

    public ImageLoader(int defaultResId) {
        super(defaultResId);
    }

    public void displayImage(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public void displayImage(String url, ImageView imageView, int defaultResId) {
        displayWithDefault(url, imageView, defaultResId);
    }

    public void displayAvatar(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public void load(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public void loadAvatar(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public void displayResource(int resId, ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Pictures are fetched afresh each time, so the loader holds no cache to clear.
     */
    public void clearCache() {
    }
}
