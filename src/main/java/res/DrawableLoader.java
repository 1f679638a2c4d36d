package res;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Reads a drawable of the app's resources.
 */
public class DrawableLoader {
    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
