// Stand-in for the picture selector library's entry point (an Android library not served here):
// opens PictureSelectorActivity to pick pictures from the phone's gallery, to take one, or to look
// through some; a pick comes back to the opener's onActivityResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    static final String EXTRA_MODE = "mode";
    static final String EXTRA_MAX = "max";
    static final String EXTRA_COMPRESS = "compress";
    static final String EXTRA_MEDIAS = "medias";
    static final String EXTRA_POSITION = "position";
    static final String MODE_GALLERY = "gallery";
    static final String MODE_CAMERA = "camera";
    static final String MODE_PREVIEW = "preview";

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * Up to maxSelectNum pictures of the gallery; with compress, each also gets a smaller JPEG copy.
     */
    public void openGallery(int maxSelectNum, boolean compress, int requestCode) {
        Intent intent = intent(MODE_GALLERY);
        intent.putExtra(EXTRA_MAX, maxSelectNum);
        intent.putExtra(EXTRA_COMPRESS, compress);
        activity.startActivityForResult(intent, requestCode);
    }

    public void openCamera(int requestCode) {
        activity.startActivityForResult(intent(MODE_CAMERA), requestCode);
    }

    /**
     * Shows the pictures (paths or web addresses), starting at position.
     */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        Intent intent = intent(MODE_PREVIEW);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MEDIAS, new ArrayList<>(medias));
        activity.startActivity(intent);
    }

    private Intent intent(String mode) {
        return new Intent(activity, PictureSelectorActivity.class).putExtra(EXTRA_MODE, mode);
    }

    /**
     * The pictures picked, from the result's data; empty when there is none.
     */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        Object medias = data == null ? null : data.getSerializableExtra(EXTRA_MEDIAS);
        return medias == null ? new ArrayList<LocalMedia>() : (List<LocalMedia>) medias;
    }
}
