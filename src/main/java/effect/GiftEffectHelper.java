package effect;

import com.app.controller.router.FunctionRouter;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.User;

/**
 * Plays a sent gift's effect over the screen in front, as the router shows gifts.
 */
public class GiftEffectHelper {

    public static void show(Gift gift, User sender, String scene, int toUserId) {
        if (gift != null) {
            FunctionRouter.getInstance().onGiftShow(gift);
        }
    }
}
