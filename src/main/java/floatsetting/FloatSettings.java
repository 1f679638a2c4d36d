package floatsetting;

import com.app.model.RuntimeData;
import com.app.util.SPManager;

import floatview.FloatPermissionUtil;

/**
 * The user's float windows: whether a room minimised goes on in one (a setting, on unless turned
 * off), and whether the app may draw them.
 */
public class FloatSettings {
    private static final FloatSettings instance = new FloatSettings();

    public static FloatSettings getInstance() {
        return instance;
    }

    public boolean isFloatEnabled() {
        return SPManager.getInstance().getBoolean("float_window_enabled", true);
    }

    public boolean hasFloatPermission() {
        return FloatPermissionUtil.hasPermission(RuntimeData.getInstance().getContext());
    }
}
