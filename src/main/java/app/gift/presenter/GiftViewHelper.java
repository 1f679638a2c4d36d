/*
 * Offers a static handler for LantarenGiftView gift items; its body is empty.
 */
package app.gift.presenter;

import k.i.w.i.lantaren.giftview.LantarenGiftView;

public final class GiftViewHelper {
    public static void handleGiftView(LantarenGiftView.GiftItem giftItem) {
    }
}
