package auth;

import com.app.controller.router.FunctionRouter;

/**
 * Starts a verification: the real-person check takes a live photo; real-name checks go by type
 * ("normal_verify" with ID photos, "ali_face_verify" by face).
 */
public class AuthHelper {

    public void startRealPersonAuth() {
        FunctionRouter.getInstance().openLivingCertif();
    }

    public void startVerify(String authType) {
        FunctionRouter.getInstance().openRealNameAuth(authType);
    }
}
