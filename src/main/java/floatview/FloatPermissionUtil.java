package floatview;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the app may draw windows over other apps.
 */
public class FloatPermissionUtil {
    public static boolean hasPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
