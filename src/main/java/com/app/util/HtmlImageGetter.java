/*
 * Html.fromHtml calls getDrawable for each image. It returns a placeholder at once, fetches the
 * picture on the shared background executor, and fills the placeholder on the main executor.
 */
package com.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import executor.ExecutorHolder;

/**
 * Images in HTML text: each shows as an empty box of the given size (dp) until its picture is
 * fetched, then the text is laid out again with it.
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private final TextView textView;
    private final int width;
    private final int height;

    public HtmlImageGetter(TextView textView, int width, int height) {
        this.textView = textView;
        // Sizes are given in dp and stored in pixels.
        this.width = Util.dip2px(width);
        this.height = Util.dip2px(height);
    }

    @Override
    public Drawable getDrawable(final String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        // The bounds set the space the image takes in the text layout before any picture exists.
        drawable.setBounds(0, 0, width, height);
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (InputStream in = new URL(source).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    MLog.e("html", source + " " + e);
                    // A failed fetch, or a null decode below, leaves the placeholder at level 0
                    // with no drawable, so the box stays empty.
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                ExecutorHolder.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The picture is added as level 1, and selecting that level swaps it in
                        // for the empty box.
                        drawable.addLevel(1, 1, new BitmapDrawable(textView.getResources(), bitmap));
                        drawable.setLevel(1);
                        // Setting the same text again makes the view lay out and draw it anew with
                        // the picture.
                        textView.setText(textView.getText());
                    }
                });
            }
        });
        return drawable;
    }
}
