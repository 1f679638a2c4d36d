package plugin;

import com.app.model.net.RequestDataCallback;
import com.app.plugin.PluginB;

/**
 * The plugins that features need before they start. This app carries everything in its own
 * build, so every feature is ready at once.
 */
public class PluginManager {
    private static PluginManager instance;

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * True when the plugin is ready now; otherwise the callback gets it once loaded.
     */
    public boolean requestPlugin(RequestDataCallback<PluginB> callback) {
        return true;
    }
}
