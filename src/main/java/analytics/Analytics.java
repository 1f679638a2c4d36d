/*
 * A lazily created singleton whose methods each write one fixed event name to MLog under the
 * "analytics" tag; no event carries any other data.
 */
package analytics;

import com.app.util.MLog;

/**
 * The app's usage events, written to the log.
 */
public class Analytics {
    private static Analytics instance;

    /**
     * Synchronized so that threads racing on first use all get the same instance.
     */
    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void trackPhoneInput() {
        MLog.d("analytics", "phone_input");
    }

    public void trackPageView() {
        MLog.d("analytics", "page_view");
    }

    public void onInputInit() {
        MLog.d("analytics", "input_init");
    }

    public void onInputChanged() {
        MLog.d("analytics", "input_changed");
    }
}
