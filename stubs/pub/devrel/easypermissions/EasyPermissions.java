// Stand-in for EasyPermissions (an Android library not served here): whether the app holds the
// permissions, as Android says.
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;

public class EasyPermissions {
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
