package com.app.util;

import android.app.Activity;
import android.content.Intent;

import com.app.model.RuntimeData;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Opens the picture selector from the screen in front; what is picked comes back to that screen's
 * onActivityResult under the request code: 15 for an avatar, 909 for the camera.
 */
public class PictureSelectUtil {
    public static final int REQUEST_AVATAR = 15;
    public static final int REQUEST_CAMERA = 909;

    /**
     * Pictures from the gallery: at most maxSelectNum, compressed or not. The picker shows no crop
     * frame and always offers the gallery, so crop and showCamera only name the caller's wish.
     */
    public static void selectImage(int maxSelectNum, boolean compress, boolean crop, boolean showCamera, int requestCode) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            PictureSelector.create(activity).openGallery(maxSelectNum, compress, requestCode);
        }
    }

    /**
     * One picture, compressed, for an avatar.
     */
    public static void selectAvatar() {
        selectImage(1, true, true, true, REQUEST_AVATAR);
    }

    public static void openCamera() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            PictureSelector.create(activity).openCamera(REQUEST_CAMERA);
        }
    }

    public static void preview(int position, List<LocalMedia> medias) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            PictureSelector.create(activity).externalPicturePreview(position, medias);
        }
    }

    public static List<LocalMedia> getSelectResult(Intent data) {
        return PictureSelector.obtainMultipleResult(data);
    }
}
