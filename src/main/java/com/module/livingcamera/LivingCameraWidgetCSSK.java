/*
 * Runs a front-camera capture screen that yields one taken picture plus two preview frames. The
 * camera starts once permission is granted and again on each resume, and it stops on pause and
 * destroy. A tap on the take button asks the camera for a picture; once it is saved, its path goes
 * into temp data under "living_photo" and photoTaken flips. Preview frames before that keep
 * replacing firstPhoto. The first frame after it becomes secondPhoto, both are rotated, mirrored
 * and written as JPEGs, their paths are stored under "real_person_images", and the activity result
 * is set.
 */
package com.module.livingcamera;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.androidx.cameraview.CameraCallback;
import com.androidx.cameraview.CameraxView;
import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.StatusBarHelper;
import com.module.livingcertif.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mvp.BasePresenter;
import permission.PermissionCallback;
import permission.PermissionItem;
import permission.PermissionManager;

public class LivingCameraWidgetCSSK extends BaseWidget implements ILivingCameraView {

    protected LivingCameraPresenter presenter;
    private CameraxView cameraView;
    /**
     * Latest preview frame seen before the picture is saved; it is overwritten on every frame
     * until then.
     */
    private Bitmap firstPhoto;
    private Bitmap secondPhoto;
    /**
     * Set by onPictureSaved; from then on takePicture does nothing, and the next preview frame
     * completes the capture.
     */
    private boolean photoTaken = false;

    public LivingCameraWidgetCSSK(Context context) {
        super(context);
    }

    public LivingCameraWidgetCSSK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingCameraWidgetCSSK(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_camera_cssk);
        StatusBarHelper.fullScreen(mActivity);
        cameraView = findViewById(R.id.cameraview);
        cameraView.setCallback(cameraCallback);
        cameraView.setMirrorFront(true);
        // Camera start waits for permissionCallback, and a forced denial finishes the widget.
        PermissionManager.getInstance().requestCamera(permissionCallback, true);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_take_camera, clickListener);
        setViewOnClick(R.id.tv_cancel, clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause stops the camera; it starts again here once the permission is there.
        if (cameraView != null && PermissionManager.getInstance().isGranted(Manifest.permission.CAMERA)) {
            cameraView.start(getActivity());
        }
    }

    @Override
    public void onPause() {
        // The camera is stopped before the base pause handling runs.
        if (cameraView != null) {
            cameraView.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (cameraView != null) {
            cameraView.stop();
        }
        super.onDestroy();
    }

    private CameraCallback cameraCallback = new CameraCallback() {
        @Override
        public void onPreviewFrame(Bitmap bitmap) {
            if (!photoTaken) {
                firstPhoto = bitmap;
            } else if (photoTaken && secondPhoto == null && firstPhoto != null) {
                secondPhoto = bitmap;
                List<String> photos = new ArrayList<>();
                // saveBitmap returns an empty string for a null bitmap or a failed write, so the
                // list can hold empty entries.
                photos.add(saveBitmap(firstPhoto));
                photos.add(saveBitmap(secondPhoto));
                presenter.getAppController().putTempData("real_person_images", photos);
                mActivity.setResult();
            }
        }

        @Override
        public void onPictureSaved(String file) {
            photoTaken = true;
            presenter.getAppController().putTempData("living_photo", file);
        }

        @Override
        public void onError(Exception e) {
        }
    };

    /**
     * 拍照
     */
    private void takePicture() {
        // This only blocks once onPictureSaved has run; taps before that reach the camera again.
        if (photoTaken) return;
        cameraView.takePicture();
    }

    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionsDenied(int requestCode, List<PermissionItem> perms) {}

        @Override
        public void onPermissionsGranted(int requestCode) {
            cameraView.start(getActivity());
            MLog.e("cody", "cameraview onPermissionsGranted");
        }

        @Override
        public void onForceDenied(int requestCode) {
            // A forced denial closes the screen, because the camera can never start.
            finish();
        }
    };

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_take_camera) {
                try {
                    takePicture();
                } catch (Exception e) {
                    MLog.e("snn", " take_camera Exception " + e.toString());
                }
            } else if (v.getId() == R.id.tv_cancel){
                finish();
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LivingCameraPresenter(this);
        }
        return presenter;
    }

    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }

        String path = FileUtil.getImageCachePath();
        Bitmap dst = bitmap;

        // Frames are rotated by 270 degrees and then flipped horizontally before saving; for
        // example, a 640x480 frame is written as 480x640. Each createBitmap call makes a new
        // filtered bitmap.
        Matrix matrix = new Matrix();
        matrix.setRotate(270);
        dst = Bitmap.createBitmap(dst, 0, 0, dst.getWidth(), dst.getHeight(), matrix, true);

        matrix = new Matrix();
        matrix.setScale(-1, 1);
        dst = Bitmap.createBitmap(dst, 0, 0, dst.getWidth(), dst.getHeight(), matrix, true);

        File file;
        try {
            // The file is named by the current time in milliseconds with a .jpg suffix, inside the
            // image cache directory.
            file = new File(path + "/" + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Saved as JPEG at quality 100; the finally block closes the stream even when
                // compress or flush throws.
                dst.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            MLog.e("tag", "saveBitmap: " + e.getMessage());
            // An IO failure is logged and reported as an empty path rather than thrown.
            return "";
        }
        MLog.i("tag", "saveBitmap success: " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

}
