/*
 * Loads pictures from files scaled down and turned upright, and frees bitmaps.
 */
package com.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Pictures from files.
 */
public class ImageUtil {
    private static final int MAX_SIDE = 1280;

    /**
     * The picture in the file, turned upright as its EXIF data says and at most 1280 pixels on its
     * longer side; null when the file holds none.
     */
    public static Bitmap getRightBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the width and height into options, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Halves until the longer side fits: 4000×3000 tries 1 (4000), then 2 (2000), then stops
        // at 4 (1000). When the bounds cannot be read, both sizes are -1 and the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int degrees = 0;
        try {
            // Only the three rotation values are handled; any other orientation, or an error
            // reading EXIF, leaves degrees at 0 and the bitmap as decoded.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (Exception e) {
            MLog.e("image", path + " " + e);
        }
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // A new bitmap rotated by the matrix, with filtering on; a 90° or 270° turn swaps width
        // and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
