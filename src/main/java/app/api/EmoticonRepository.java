package app.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.controller.UserController;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;

/**
 * The app's controller: where screens and presenters find the router, the user controller and
 * the client APIs.
 */
public class EmoticonRepository {
    private static EmoticonRepository instance;

    public static synchronized EmoticonRepository getInstance() {
        if (instance == null) {
            instance = new EmoticonRepository();
        }
        return instance;
    }

    public static FunctionRouter getRouter() {
        return FunctionRouter.getInstance();
    }

    public static UserController getUserController() {
        return UserController.getInstance();
    }

    /**
     * Signs the user in and opens the main screen in a new task.
     */
    public void loginWithUser(User user) {
        UserController.getInstance().saveLoginUser(user);
        Intent intent = new Intent(RuntimeData.getInstance().getContext(), RuntimeData.getInstance().getAppConfig().mainActivity);
        openIntent(intent, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public void openIntent(Intent intent, int flags) {
        intent.addFlags(flags);
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        Context context = activity != null ? activity : RuntimeData.getInstance().getContext();
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
