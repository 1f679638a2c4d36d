package utils;

import mvp.BasePresenter;

/**
 * Whether a screen's presenter has lost its view and must be made again.
 */
public class PresenterUtils {
    public static boolean shouldRecreate(BasePresenter presenter) {
        return presenter == null || presenter.getIView() == null;
    }
}
