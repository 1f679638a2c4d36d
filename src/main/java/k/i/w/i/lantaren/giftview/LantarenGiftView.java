package k.i.w.i.lantaren.giftview;

import android.content.Context;
import android.util.AttributeSet;

import com.bravatro.giftview.GiftView;

/**
 * The voice room's gift panel. Nothing in the app shows it yet; it is the gift panel, and names
 * the type of its items.
 */
public class LantarenGiftView extends GiftView {

    /**
     * An item of the voice room's gift panel.
     */
    public interface GiftItem {
    }

    public LantarenGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
