/*
 * Declares image loading, blurring and cache operations for Android views. Blurring comes both as
 * a call that returns the Bitmap and as a variant that hands the Bitmap to a RequestDataCallback.
 */
package app.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

public interface ImageLoader {
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int r, int bol);

    public void blurBitmapAsync(Context context, Bitmap bitmap, int i, int b, RequestDataCallback<Bitmap> requestDataCallback);

    public void cancelImage(String url, ImageView imageView);

    public void clearCache();

    public void clearImage(String str, ImageView imageView);

    public void loadBitmap(String url, boolean flag, RequestDataCallback<Bitmap> requestDataCallback);

    /**
     * loadImage and loadRoundImage report through a Boolean callback, while loadImageSized takes
     * no callback at all.
     */
    public void loadImage(String url, ImageView image, int i, boolean firstFlag, boolean secondFlag, boolean thirdFlag, RequestDataCallback<Boolean> requestDataCallback);

    public void loadImageSized(String url, ImageView imageView, int i);

    public void loadRoundImage(String url, ImageView image, int i, RequestDataCallback<Boolean> requestDataCallback);

    public void setPlaceholder(int resId, ImageView imageView, int i);
}
