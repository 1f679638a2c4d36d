// Stand-in for the qqtheme picker library's ScreenUtils (an Android library not served here): the
// screen helpers a chat uses.
package cn.qqtheme.framework.util;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtils {
    /**
     * Keeps the screen on while the activity is shown.
     */
    public static void keepBright(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
