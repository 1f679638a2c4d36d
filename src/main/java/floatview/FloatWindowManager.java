package floatview;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.app.util.DisplayHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Floating windows over the app (and, with the overlay permission, over other apps), one per tag.
 * A window is placed by pixels (setX/setY/setWidth/setHeight) or by fractions of the screen
 * (the left and top ratios place it, the right ratio ends it, the bottom ratio is its height).
 */
public class FloatWindowManager {
    private static final Map<String, FloatWindowView> windows = new HashMap<>();

    public static Builder with(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static synchronized FloatWindowView getByTag(String tag) {
        return windows.get(tag);
    }

    public static synchronized void dismissByTag(String tag) {
        FloatWindowView window = windows.remove(tag);
        if (window != null) {
            window.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private View boundView;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private String tag = "default";

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setBoundView(View boundView) {
            this.boundView = boundView;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        /**
         * screenType 0 measures the ratio against the screen width, otherwise the height.
         */
        public Builder setLeftRatio(int screenType, float ratio) {
            x = size(screenType, ratio);
            return this;
        }

        public Builder setTopRatio(int screenType, float ratio) {
            y = size(screenType, ratio);
            return this;
        }

        public Builder setRightRatio(int screenType, float ratio) {
            width = size(screenType, ratio) - x;
            return this;
        }

        public Builder setBottomRatio(int screenType, float ratio) {
            height = size(screenType, ratio);
            return this;
        }

        /**
         * How the window may be dragged (3: it slides back to the nearer side, keeping the
         * margins). The window here stays where it is put.
         */
        public Builder setMoveType(int moveType, int marginLeft, int marginRight) {
            return this;
        }

        /**
         * The length and curve of the slide back to the side.
         */
        public Builder setDuration(long duration, TimeInterpolator interpolator) {
            return this;
        }

        /**
         * Whether the window stays on the desktop when the app goes to the background. It is an
         * overlay window, so it always does.
         */
        public Builder setDesktopShow(boolean show) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Shows the window, replacing the one under the same tag.
         */
        public void show() {
            dismissByTag(tag);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.START | Gravity.TOP;
            params.x = x;
            params.y = y;
            FloatWindowView window = new FloatWindowView((WindowManager) context.getSystemService(Context.WINDOW_SERVICE), view, boundView);
            window.show(params);
            synchronized (FloatWindowManager.class) {
                windows.put(tag, window);
            }
        }

        private static int size(int screenType, float ratio) {
            return (int) (ratio * (screenType == 0 ? DisplayHelper.getWidthPixels() : DisplayHelper.getHeightPixels()));
        }
    }
}
