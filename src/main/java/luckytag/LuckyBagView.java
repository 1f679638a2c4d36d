package luckytag;

import com.app.model.protocol.bean.LuckyBag;

/**
 * The lucky-bag badge of a chat, as its controller drives it.
 */
public interface LuckyBagView {
    /**
     * Shows the current bag and the count again; while an animation plays, the count only.
     */
    void refresh(boolean playAnim);

    /**
     * Plays the bag's animation.
     */
    void showBag(LuckyBag bag);
}
