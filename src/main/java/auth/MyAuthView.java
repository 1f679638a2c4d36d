package auth;

import ui.BaseView;

public interface MyAuthView extends BaseView {
    /**
     * -1 or 2 not verified, 0 under review, 1 verified.
     */
    void setRealPersonStatus(int status);

    void setRealNameStatus(int status);
}
