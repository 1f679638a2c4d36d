package floatview;

import android.view.View;
import android.view.WindowManager;

/**
 * One floating window: its view in the window manager, and the view it is bound to (the video
 * surface it carries), if any.
 */
public class FloatWindowView {
    final WindowManager windowManager;
    final View view;
    final View boundView;
    private boolean showing;

    FloatWindowView(WindowManager windowManager, View view, View boundView) {
        this.windowManager = windowManager;
        this.view = view;
        this.boundView = boundView;
    }

    void show(WindowManager.LayoutParams params) {
        windowManager.addView(view, params);
        showing = true;
    }

    void dismiss() {
        if (showing) {
            windowManager.removeView(view);
            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * The bound view when there is one, otherwise the window's view.
     */
    public View getView() {
        return boundView != null ? boundView : view;
    }
}
