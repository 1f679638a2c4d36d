// Stand-in for the camera view library's CameraxView (a device, which can't be had here): once
// started, it shows a made picture as the front camera's preview, a new frame every 100 ms, and
// hands each frame to the callback; takePicture writes the frame in front as a JPEG file.
package com.androidx.cameraview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class CameraxView extends View {
    private static final int FRAME_MILLIS = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraCallback callback;
    private boolean mirrorFront;
    private boolean started;
    private int frameCount;
    private Bitmap frame;

    public CameraxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }

    public void setMirrorFront(boolean mirrorFront) {
        this.mirrorFront = mirrorFront;
        invalidate();
    }

    public void start(Activity activity) {
        if (started) {
            return;
        }
        started = true;
        handler.post(nextFrame);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(nextFrame);
    }

    /**
     * Writes the frame in front to a new JPEG file and reports its path.
     */
    public void takePicture() {
        if (frame == null) {
            if (callback != null) {
                callback.onError(new IllegalStateException("camera not started"));
            }
            return;
        }
        File dir = new File(getContext().getCacheDir(), "camera");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }
        if (callback != null) {
            callback.onPictureSaved(file.getAbsolutePath());
        }
    }

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            frame = makeFrame(frameCount++);
            invalidate();
            if (callback != null) {
                callback.onPreviewFrame(frame);
            }
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    /**
     * A 480x640 picture of a face on a background whose shade moves from frame to frame.
     */
    private Bitmap makeFrame(int count) {
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(60, 90 + count % 40, 120));
        paint.setColor(Color.rgb(240, 200, 170));
        canvas.drawCircle(240, 300, 150, paint);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(190, 260, 15, paint);
        canvas.drawCircle(290, 260, 15, paint);
        canvas.drawRect(200, 370, 280, 385, paint);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame == null) {
            canvas.drawColor(Color.BLACK);
            return;
        }
        canvas.save();
        if (mirrorFront) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        canvas.restore();
    }
}
