/*
 * Screen-facing wrappers around the inherited loader, plus fetching and blurring bitmaps off the
 * main thread. Each display, avatar and load method passes straight to the inherited loadImage, or
 * to displayWithDefault when a placeholder id is given. loadBitmap and the callback form of
 * blurBitmap run their work on the shared background executor and hand the result back through the
 * main executor, so their callbacks run on the main thread.
 */
package com.app.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.model.net.RequestDataCallback;
import com.app.util.MLog;

import executor.ExecutorHolder;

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

    public void displayAvatar(String url, ImageView imageView, int defaultResId) {
        displayWithDefault(url, imageView, defaultResId);
    }

    public void load(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public void loadAvatar(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    /**
     * A picture from a file on the phone.
     */
    public void displayLocalImage(String path, ImageView imageView) {
        // The path is turned into a file: URI so the same url-based loadImage can take it;
        // File.toURI makes a relative path absolute against the process's working folder first.
        loadImage(new java.io.File(path).toURI().toString(), imageView);
    }

    public void displayResource(int resId, ImageView imageView) {
        // A null view is ignored rather than throwing.
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Pictures are fetched afresh each time, so the loader holds no cache to clear.
     */
    public void clearCache() {
    }

    /**
     * Fetches the picture in the background; the callback gets it (null when it can't be had) on
     * the main thread.
     */
    public void loadBitmap(final String url, final RequestDataCallback<Bitmap> callback) {
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Any failure (a bad url, a network error, an unreadable stream) is logged and
                // leaves bitmap null; decodeStream also returns null for data that is not an
                // image, so both cases reach the callback as null.
                try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    MLog.e("image", url + " " + e);
                }
                // Copied into a final local so the main-thread runnable can capture it.
                final Bitmap loaded = bitmap;
                ExecutorHolder.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.dataCallback(loaded);
                    }
                });
            }
        });
    }

    /**
     * A blurred copy of the picture, made in the background.
     */
    public void blurBitmap(final Context context, final Bitmap source, final int radius, final RequestDataCallback<Bitmap> callback) {
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs the synchronous overload below on the background thread; its per-pixel
                // loops are too slow for the main thread on large pictures.
                final Bitmap blurred = blurBitmap(context, source, radius);
                ExecutorHolder.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.dataCallback(blurred);
                    }
                });
            }
        });
    }

    /**
     * A blurred copy of the picture: each pixel the mean of the square of (2 radius + 1) pixels
     * around it.
     */
    public Bitmap blurBitmap(Context context, Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Two arrays the size of the picture: the blur reads only the source pixels in in and
        // writes out, so already blurred pixels never feed their neighbours.
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        source.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is (2·radius+1)² samples: radius 2 averages 25 pixels, and radius 0
                // copies each pixel as it is.
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        // Coordinates past an edge are clamped onto it, so border pixels are
                        // counted more than once and n always ends at (2·radius+1)²; at x = 0 with
                        // radius 1, column 0 is read twice and column 1 once.
                        int px = Math.min(width - 1, Math.max(0, x + dx));
                        int py = Math.min(height - 1, Math.max(0, y + dy));
                        int c = in[py * width + px];
                        // The unsigned shift keeps alpha from 0 to 255: 0xFF000000 >>> 24 is 255,
                        // where >> would give -1.
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                }
                // Integer division drops the fraction: a red sum of 1000 over 9 samples gives 111.
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        // The result is always ARGB_8888, whatever the source's config.
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
