package c.s.s.core.init;

import com.app.controller.UserController;

/**
 * The last step of the app's start: a user who is still signed in gets the session back.
 */
public class ModuleInitializer {
    public static void initialize() {
        UserController.getInstance().startSession();
    }
}
