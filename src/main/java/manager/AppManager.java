package manager;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.BaseActivity;
import com.app.model.RuntimeData;

/**
 * The app's screens and what the signed-in user holds besides the profile: the medal and noble
 * information that the upgrade reminders show.
 */
public class AppManager {
    private static AppManager instance;
    private Object medalInfo;
    private Object nobleInfo;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * The screen in front, when it is one of the app's top-bar screens.
     */
    public BaseActivity getTopActivity() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    public Object getMedalInfo() {
        return medalInfo;
    }

    public Object getNobleInfo() {
        return nobleInfo;
    }
}
