package uihelper;

import android.view.View;

/**
 * Runs work later on the main thread, in the queue of a view.
 */
public class MainThreadPoster {

    public static void post(View view, Runnable runnable) {
        postDelayed(view, runnable, 0);
    }

    public static void postDelayed(View view, Runnable runnable, long delayMillis) {
        if (view != null) {
            view.postDelayed(runnable, delayMillis);
        }
    }
}
