package giftpanel;

import com.app.model.protocol.bean.Gift;
import com.bravatro.giftview.GiftView;

/**
 * The default answers of the gift panel's callback, for callers that pass an event on to them:
 * none of these needs anything.
 */
public class GiftCallbackDefaults {
    public static void onShow(GiftView.Callback callback) {
    }

    public static void onHide(GiftView.Callback callback) {
    }

    public static void onGiftSelected(GiftView.Callback callback, Gift gift, String from) {
    }

    public static void onRechargeClick(GiftView.Callback callback) {
    }
}
