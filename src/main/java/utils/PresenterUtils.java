package utils;

import mvp.BasePresenter;

/**
 * Whether a screen's presenter is made, or has lost its view and must be made again.
 */
public class PresenterUtils {
    public static boolean isValid(Object presenter) {
        return presenter != null;
    }

    public static boolean shouldRecreate(BasePresenter presenter) {
        return presenter == null || presenter.getIView() == null;
    }
}
