// Stand-in for the picture selector library's screens (an Android library not served here). The
// gallery lists the pictures in the phone's DCIM and Pictures folders, newest first, and a tap
// picks one (several, up to the maximum, are picked with "完成"); the camera shows a made picture
// as its view and the shutter writes it as a JPEG in DCIM; the preview shows one picture at a time,
// a tap showing the next.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * onCreate builds one scrolling column and picks the mode from the intent's extra. All picks
 * gather in picked until finishWith returns them as one serializable list. The camera mode draws a
 * fixed made picture and opens no camera, unlike the library, which takes a real photo.
 */
public class PictureSelectorActivity extends Activity {
    private final ArrayList<LocalMedia> picked = new ArrayList<>();
    private LinearLayout page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(page);
        setContentView(scroll);
        String mode = getIntent().getStringExtra(PictureSelector.EXTRA_MODE);
        if (PictureSelector.MODE_CAMERA.equals(mode)) {
            showCamera();
        } else if (PictureSelector.MODE_PREVIEW.equals(mode)) {
            showPreview(getIntent().getIntExtra(PictureSelector.EXTRA_POSITION, 0));
        } else {
            showGallery();
        }
    }

    private TextView addText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.BLACK);
        view.setPadding(24, 24, 24, 24);
        page.addView(view);
        return view;
    }

    private void showGallery() {
        final int max = getIntent().getIntExtra(PictureSelector.EXTRA_MAX, 1);
        List<File> files = new ArrayList<>();
        // Only the files directly in these two folders are listed, not those in subfolders, while
        // the library gathers the phone's pictures through the media store.
        for (String folder : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            File[] found = Environment.getExternalStoragePublicDirectory(folder).listFiles();
            if (found != null) {
                files.addAll(Arrays.asList(found));
            }
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        if (max > 1) {
            addText("完成").setOnClickListener(v -> finishWith(picked));
        }
        for (final File file : files) {
            String name = file.getName().toLowerCase();
            if (!name.endsWith(".jpg") && !name.endsWith(".jpeg") && !name.endsWith(".png")) {
                continue;
            }
            LinearLayout row = new LinearLayout(this);
            row.setPadding(16, 16, 16, 16);
            ImageView thumb = new ImageView(this);
            thumb.setImageBitmap(decode(file.getAbsolutePath(), 200));
            row.addView(thumb, new LinearLayout.LayoutParams(160, 160));
            TextView label = new TextView(this);
            label.setText(file.getName());
            label.setTextColor(Color.BLACK);
            label.setPadding(24, 0, 0, 0);
            row.addView(label);
            row.setOnClickListener(v -> {
                LocalMedia media = media(file);
                if (getIntent().getBooleanExtra(PictureSelector.EXTRA_COMPRESS, false)) {
                    media.setCompressPath(compress(file));
                }
                picked.add(media);
                v.setBackgroundColor(Color.rgb(200, 230, 255));
                if (picked.size() >= max) {
                    finishWith(picked);
                }
            });
            page.addView(row);
        }
    }

    private void showCamera() {
        final Bitmap shot = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.rgb(90, 140, 200));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(250, 220, 90));
        canvas.drawCircle(360, 400, 200, paint);
        ImageView view = new ImageView(this);
        view.setImageBitmap(shot);
        page.addView(view, new LinearLayout.LayoutParams(480, 640));
        addText("拍照").setOnClickListener(v -> {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            dir.mkdirs();
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                finish();
                return;
            }
            picked.add(media(file));
            finishWith(picked);
        });
    }

    @SuppressWarnings("unchecked")
    private void showPreview(final int position) {
        final List<LocalMedia> medias = (List<LocalMedia>) getIntent().getSerializableExtra(PictureSelector.EXTRA_MEDIAS);
        page.removeAllViews();
        if (medias == null || medias.isEmpty()) {
            return;
        }
        final int index = Math.max(0, Math.min(position, medias.size() - 1));
        addText((index + 1) + "/" + medias.size());
        final ImageView view = new ImageView(this);
        page.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 960));
        // A tap steps to the next picture and wraps from the last to the first, while the
        // library's preview is paged by swiping.
        view.setOnClickListener(v -> showPreview((index + 1) % medias.size()));
        final String path = medias.get(index).getPath();
        new Thread(() -> {
            final Bitmap bitmap = load(path);
            runOnUiThread(() -> view.setImageBitmap(bitmap));
        }).start();
    }

    private static Bitmap load(String path) {
        if (path == null || !path.startsWith("http")) {
            return decode(path, 1280);
        }
        try (InputStream in = new URL(path).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private LocalMedia media(File file) {
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType(file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        media.setSize(bounds.outWidth, bounds.outHeight);
        return media;
    }

    /**
     * A JPEG copy at most 1280 pixels on its longer side, in the app's cache.
     */
    private String compress(File file) {
        Bitmap bitmap = decode(file.getAbsolutePath(), 1280);
        if (bitmap == null) {
            return "";
        }
        File dir = new File(getCacheDir(), "compress");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + file.getName().replaceAll("\\.\\w+$", "") + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void finishWith(ArrayList<LocalMedia> medias) {
        setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_MEDIAS, medias));
        finish();
    }
}
