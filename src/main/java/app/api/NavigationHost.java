/*
 * Declares the host services a screen reaches through one object: app initialisation with
 * AppConfig and RuntimeData, and access to the context, current activity and config. It also
 * covers string encryption, a key-value cache, logging and toasts, server requests answered
 * through RequestDataCallback, and starting or finishing activities with an optional Form.
 */
package app.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;

public interface NavigationHost {

    public void clearSession();

    public String decryptString(String text, boolean urlSafe);

    public String encryptString(String str);

    public void fetchGeneralResult(RequestDataCallback<GeneralResultP> requestDataCallback);

    public void fetchLocation(RequestDataCallback<Location> requestDataCallback);

    @Deprecated
    public void fetchResultLegacy(String event, int value, RequestDataCallback<GeneralResultP> requestDataCallback);

    public void fetchUrlList(RequestDataCallback<ProtocolUrlListP> requestDataCallback);

    public String formatUrl(String str);

    public Context getContext();

    public AppCompatActivity getCurrentActivity();

    public AppConfig getAppConfig();

    public AppHostApi getNavigator();

    public void initApp(Context context, AppConfig appConfig, RuntimeData runtimeData);

    public void finishActivity(Activity activity);

    public void logEvent(String str);

    public void logoutUser();

    /**
     * putCache takes any Object while readCache returns a caller-chosen T, so nothing ties a key
     * to a type at compile time.
     */
    public void putCache(String key, Object value);

    public void requestAccountInfo(String userId, RequestDataCallback<GeneralResultP> requestDataCallback);

    public void requestWithParams(String id, String from, String action, int value, RequestDataCallback<GeneralResultP> requestDataCallback);

    public String resolveIntentUrl(Intent intent);

    public void setAgreed(boolean agreed);

    public void setFlags(boolean first, boolean second);

    public void showToastMessage(Context context, int fallbackResId, String message);

    /**
     * The start variants differ only in which of a caller Activity, Form, boolean flag, extra
     * string and request code they accept; startActivityFull is the only one taking a caller
     * Activity.
     */
    public void startActivityForResultCode(Class<? extends Activity> cls, int requestCode);

    public void startActivityFull(Activity activity, Class<? extends Activity> cls, Form form, boolean flag, int requestCode);

    public void startActivityNamed(Class<? extends Activity> cls, String str);

    public void startActivityWithExtra(Class<? extends Activity> cls, String str, int requestCode);

    public void startActivityWithFlag(Class<? extends Activity> cls, Form form, boolean flag, int requestCode);

    public void startActivityWithForm(Class<? extends Activity> cls, Form form, int requestCode);

    public void startIntent(Intent intent, Form form);

    /**
     * For parseIntent and readCache, T has no Class argument, so the cast is unchecked and a
     * mismatch shows up as ClassCastException where the caller assigns the result.
     */
    public <T> T parseIntent(Intent intent);

    public <T> T readCache(String key, boolean remove);

    public com.app.controller.router.FunctionRouter getRouter();
}
