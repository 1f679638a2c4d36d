/*
 * Loads images from URLs into ImageViews on a shared pool of three background threads, then sets
 * them on the main thread. Every public load method funnels into displayWithDefault; they differ
 * only in whether the default image comes from the instance or the call. The view's tag under
 * image_loader_url records the latest requested URL, and a finished download is applied only if it
 * still matches, so a reused view does not show an older picture. Nothing is cached: each call
 * downloads again.
 */
package core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.base.R;
import com.app.util.MLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import executor.ExecutorHolder;

/**
 * The app's image loader. An empty url shows the default image (none for -1); otherwise the
 * picture is fetched in the background and set on the main thread, unless the view has since
 * been given another url.
 */
public class EmoticonParser {
    /**
     * Static, so all instances share the same three threads and one queue.
     */
    private static final ExecutorService loader = Executors.newFixedThreadPool(3);
    private final int defaultResId;

    public EmoticonParser() {
        this(-1);
    }

    public EmoticonParser(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    public void loadImage(String url, ImageView imageView) {
        displayWithDefault(url, imageView, defaultResId);
    }

    public void displayImage(String url, ImageView imageView, int defaultResId) {
        displayWithDefault(url, imageView, defaultResId);
    }

    public void loadAvatar(String url, ImageView imageView, int defaultResId) {
        displayWithDefault(url, imageView, defaultResId);
    }

    public void loadIcon(String url, ImageView imageView, int defaultResId) {
        displayWithDefault(url, imageView, defaultResId);
    }

    public void display(String url, ImageView imageView) {
        displayWithDefault(url, imageView, defaultResId);
    }

    public void displayWithDefault(final String url, final ImageView imageView, int defaultResId) {
        if (imageView == null) {
            return;
        }
        imageView.setTag(R.id.image_loader_url, url);
        // Only a positive resource id is set; with -1 or 0 the view keeps what it showed before
        // until the download lands.
        if (defaultResId > 0) {
            imageView.setImageResource(defaultResId);
        }
        // The tag already holds the empty URL, so a download still running for an earlier URL no
        // longer matches and is dropped.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                // A failed or undecodable download leaves the default image in place.
                if (bitmap == null) {
                    return;
                }
                ExecutorHolder.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a view asked for A and then B; when A's bitmap arrives the tag
                        // is B, so A is skipped.
                        if (TextUtils.equals(url, (String) imageView.getTag(R.id.image_loader_url))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the drawable and starts it when it is an animation.
     */
    public void playAnimation(int resId, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(resId);
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    private static Bitmap fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[8192];
            int n;
            // The whole body is read into memory in 8 KB chunks before decoding.
            while ((n = in.read(bytes)) > 0) {
                buffer.write(bytes, 0, n);
            }
            byte[] data = buffer.toByteArray();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            MLog.e("image", url + " " + e);
            return null;
        }
    }
}
