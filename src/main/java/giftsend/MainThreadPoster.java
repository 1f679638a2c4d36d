package giftsend;

import android.text.TextUtils;

import com.app.controller.router.FunctionRouter;
import com.app.model.protocol.bean.Gift;

/**
 * Shows a gift the user sent from a scene's gift panel on the screen in front, on the main thread
 * (the server already has it; those who got it see it by push).
 */
public class MainThreadPoster {

    /**
     * The gift, num of it (as text), sent in the scene (e.g. "groupchat" with its id) to the
     * receiver, in the panel's option type.
     */
    public static void sendGift(Gift gift, String sceneId, String roomId, String scene, int receiverId, String num, String optionType, Object extra) {
        if (gift == null) {
            return;
        }
        if (!TextUtils.isEmpty(num) && TextUtils.isDigitsOnly(num)) {
            gift.setNum(Integer.parseInt(num));
        }
        gift.setReceiver_id(receiverId);
        FunctionRouter.getInstance().showSpeciallySceneGift(gift);
    }
}
