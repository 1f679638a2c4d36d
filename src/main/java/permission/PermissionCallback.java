package permission;

import java.util.List;

/**
 * The answer to a permission request: all granted, some denied, or denied for good (the system
 * will not ask again).
 */
public interface PermissionCallback {
    void onPermissionsGranted(int requestCode);

    void onPermissionsDenied(int requestCode, List<PermissionItem> deniedPermissions);

    void onForceDenied(int requestCode);
}
