// Stand-in for the camera view library's callback (an Android library not served here): preview
// frames, the saved picture, and errors.
package com.androidx.cameraview;

import android.graphics.Bitmap;

public interface CameraCallback {
    void onPreviewFrame(Bitmap bitmap);

    void onPictureSaved(String file);

    void onError(Exception e);
}
