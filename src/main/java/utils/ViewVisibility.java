package utils;

import android.view.View;

/**
 * Shows and hides a view (Kotlin's view extensions).
 */
public class ViewVisibility {
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}
