package permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.app.model.RuntimeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for Android permissions through the screen in front. Permissions already held answer at
 * once; the others are requested, and the screen hands the result back through
 * onRequestPermissionsResult.
 */
public class PermissionManager {
    public static final int REQUEST_CALL = 1001;
    public static final int REQUEST_AUDIO = 1002;
    public static final int REQUEST_CAMERA = 1003;
    public static final int REQUEST_PHOTO = 1004;
    private static PermissionManager instance;
    /**
     * The callback of the request that waits for the user's answer.
     */
    public PermissionCallback pendingCallback;
    private boolean pendingForce;
    private int pendingCode;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Camera and microphone, for calls and voice rooms. With force, a denial the system will not
     * ask again is reported as onForceDenied.
     */
    public void requestCallPermissions(PermissionCallback callback, boolean force) {
        request(REQUEST_CALL, callback, force, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Camera and microphone, under the screen's own request code (a live room's).
     */
    public void request(int requestCode, PermissionCallback callback) {
        request(requestCode, callback, false, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public boolean isGranted(String permission) {
        return RuntimeData.getInstance().getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Camera and microphone, for a call the user starts.
     */
    public void requestPermissions(PermissionCallback callback) {
        requestCallPermissions(callback, false);
    }

    /**
     * The microphone alone, for audio calls.
     */
    public void requestAudio(PermissionCallback callback, boolean force) {
        request(REQUEST_AUDIO, callback, force, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The camera alone, for taking a photo.
     */
    public void requestCamera(PermissionCallback callback, boolean force) {
        request(REQUEST_CAMERA, callback, force, Manifest.permission.CAMERA);
    }

    /**
     * The phone's pictures, for picking one.
     */
    public void requestPhotoPermission(PermissionCallback callback, boolean force) {
        request(REQUEST_PHOTO, callback, force, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void request(int requestCode, PermissionCallback callback, boolean force, String... permissions) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity == null || activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionsGranted(requestCode);
            return;
        }
        if (activity == null) {
            callback.onPermissionsDenied(requestCode, items(missing));
            return;
        }
        pendingCallback = callback;
        pendingForce = force;
        pendingCode = requestCode;
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    /**
     * The user's answer, passed on by the screen that asked.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallback;
        if (callback == null || requestCode != pendingCode) {
            return;
        }
        pendingCallback = null;
        List<String> denied = new ArrayList<>();
        boolean forever = false;
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                forever |= !activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (permissions.length > 0 && denied.isEmpty()) {
            callback.onPermissionsGranted(requestCode);
        } else if (pendingForce && forever) {
            callback.onForceDenied(requestCode);
        } else {
            callback.onPermissionsDenied(requestCode, items(denied));
        }
    }

    private static List<PermissionItem> items(List<String> permissions) {
        List<PermissionItem> items = new ArrayList<>();
        for (String permission : permissions) {
            items.add(new PermissionItem(permission));
        }
        return items;
    }
}
