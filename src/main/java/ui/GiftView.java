package ui;

import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.UserItem;

/**
 * What the gift panel's presenter asks of the panel.
 */
public interface GiftView extends BaseView {
    void showToast(int resId);

    void showProgress(int resId, boolean cancelable, boolean touchOutside);

    void hideProgress();

    /**
     * The diamonds the user holds, as the gift list's answer gives them.
     */
    void updateDiamondAmount(int amount);

    /**
     * The balance after it changed (an "order" event).
     */
    void updateBalance(UserItem balance);

    /**
     * The server took the gift.
     */
    void onGiftSent(Gift gift);
}
