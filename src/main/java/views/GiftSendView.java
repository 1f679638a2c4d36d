package views;

import ui.BaseView;

/**
 * The single-gift dialog, as its presenter drives it: initData shows the gift once it came.
 */
public interface GiftSendView extends BaseView {
    void initData();
}
