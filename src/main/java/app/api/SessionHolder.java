/*
 * Implements NavigationHost as one lazily made instance, mostly by passing each call on to
 * RuntimeData, FunctionRouter, DataCache, SPManager, SessionManager or HTTPCaller. Server calls
 * post to fixed paths, with their fields built by fields from key-value pairs. Text is encrypted
 * and decrypted with RSA under the public key in the app config. A screen is handed a Form by
 * startIntent, which parks it in DataCache under a fresh key carried in the intent, and reads it
 * back with parseIntent, so both must use the same extra.
 */
package app.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.controller.AppInitializer;
import com.app.controller.router.FunctionRouter;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;
import com.app.util.SPManager;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import controller.DataCache;
import session.SessionManager;

/**
 * The app's session API: its state, the temp store, navigation through the router, and the server
 * calls that go with the session.
 */
public class SessionHolder implements NavigationHost {
    private static SessionHolder instance;

    /**
     * Synchronized so that two threads calling this first at the same time still share one
     * instance, which then lives for the whole process.
     */
    public static synchronized SessionHolder getInstance() {
        if (instance == null) {
            instance = new SessionHolder();
        }
        return instance;
    }

    private static FunctionRouter router() {
        return FunctionRouter.getInstance();
    }

    @Override
    public FunctionRouter getRouter() {
        return router();
    }

    /**
     * Builds a request's fields from alternating keys and values: fields("event", "open", "value",
     * 3) gives {event=open, value=3}. Keys must be Strings and the count must be even, or the cast
     * or pairs[i + 1] throws; a repeated key keeps its last value.
     */
    private static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            fields.put((String) pairs[i], pairs[i + 1]);
        }
        return fields;
    }

    @Override
    public void clearSession() {
        SessionManager.getInstance().clearSession();
    }

    /**
     * Decrypts a Base64 text that the server encrypted for the app's public key; urlSafe reads it
     * as URL-safe Base64.
     */
    @Override
    public String decryptString(String text, boolean urlSafe) {
        // Bad Base64 throws IllegalArgumentException here, before rsa runs; cipher failures come
        // out of rsa as IllegalStateException. The bytes are turned into text in the platform's
        // default charset.
        return new String(rsa(Cipher.DECRYPT_MODE, Base64.decode(text, urlSafe ? Base64.URL_SAFE : Base64.DEFAULT)));
    }

    /**
     * Encrypts a text for the server with the app's public key, as Base64.
     */
    @Override
    public String encryptString(String str) {
        // NO_WRAP keeps the Base64 on one line; the text's bytes are taken in the platform's
        // default charset.
        return Base64.encodeToString(rsa(Cipher.ENCRYPT_MODE, str.getBytes()), Base64.NO_WRAP);
    }

    /**
     * The key is rebuilt from the Base64 X.509 form in strPubK on every call; nothing is cached.
     * With PKCS#1 v1.5 padding one block holds at most the key's size in bytes less 11, so longer
     * data fails, and every exception is rethrown as IllegalStateException.
     */
    private byte[] rsa(int mode, byte[] data) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(getAppConfig().strPubK, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The general, location and protocol-URL requests send null as their fields and pass the
     * parsed answer to the callback.
     */
    @Override
    public void fetchGeneralResult(RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/general", null, GeneralResultP.class, callback);
    }

    @Override
    public void fetchLocation(RequestDataCallback<Location> callback) {
        HTTPCaller.Instance().post("/api/location", null, Location.class, callback);
    }

    /**
     * Tells the server of an event of the app's, with a number.
     */
    @Override
    public void fetchResultLegacy(String event, int value, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/events/report", fields("event", event, "value", value), GeneralResultP.class, callback);
    }

    @Override
    public void fetchUrlList(RequestDataCallback<ProtocolUrlListP> callback) {
        HTTPCaller.Instance().post("/api/protocol_urls", null, ProtocolUrlListP.class, callback);
    }

    /**
     * A relative address gets the server's address in front.
     */
    @Override
    public String formatUrl(String str) {
        // For example, "/help" becomes urls[0] + "/help". A null address, or one not starting with
        // "/", comes back unchanged. Only the first configured address is used.
        return str != null && str.startsWith("/") ? getAppConfig().urls[0] + str : str;
    }

    @Override
    public Context getContext() {
        return RuntimeData.getInstance().getContext();
    }

    @Override
    public AppCompatActivity getCurrentActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    @Override
    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    @Override
    public AppHostApi getNavigator() {
        // The navigator is TypedApiHolder's proxy for AppHostApi, so its calls become posts under
        // /api/apphost/.
        return TypedApiHolder.get(AppHostApi.class);
    }

    @Override
    public void initApp(Context context, AppConfig appConfig, RuntimeData runtimeData) {
        // The given context only supplies its application context, which is cast to Application
        // for AppInitializer.
        AppInitializer.getInstance().init((Application) context.getApplicationContext(), appConfig, runtimeData);
    }

    @Override
    public void finishActivity(Activity activity) {
        activity.finish();
    }

    @Override
    public void logEvent(String str) {
        MLog.i("event", str);
    }

    @Override
    public void logoutUser() {
        router().logout("", "");
    }

    @Override
    public void putCache(String key, Object value) {
        DataCache.getInstance().put(key, value);
    }

    @Override
    public void requestAccountInfo(String userId, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/account/info", fields("user_id", userId), GeneralResultP.class, callback);
    }

    /**
     * Reports what the user did: the target's id, where (e.g. "popup"), the action (e.g.
     * "upgrade") and a number.
     */
    @Override
    public void requestWithParams(String id, String from, String action, int value, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/action/report", fields("id", id, "from", from, "action", action, "value", value), GeneralResultP.class, callback);
    }

    @Override
    public String resolveIntentUrl(Intent intent) {
        return intent.getDataString();
    }

    @Override
    public void setAgreed(boolean agreed) {
        SPManager.getInstance().putBoolean("agreed", agreed);
    }

    @Override
    public void setFlags(boolean first, boolean second) {
        // Both flags are written to SPManager under "flag_first" and "flag_second".
        SPManager.getInstance().putBoolean("flag_first", first);
        SPManager.getInstance().putBoolean("flag_second", second);
    }

    @Override
    public void showToastMessage(Context context, int fallbackResId, String message) {
        // A null or empty message falls back to the string resource fallbackResId.
        Toast.makeText(context, TextUtils.isEmpty(message) ? context.getString(fallbackResId) : message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startActivityForResultCode(Class<? extends Activity> cls, int requestCode) {
        router().openActivityForResult(cls, requestCode);
    }

    @Override
    public void startActivityFull(Activity activity, Class<? extends Activity> cls, Form form, boolean flag, int requestCode) {
        router().openActivityWithDataForResult(cls, form, requestCode);
    }

    @Override
    public void startActivityNamed(Class<? extends Activity> cls, String str) {
        router().openActivityWithParam(cls, str);
    }

    @Override
    public void startActivityWithExtra(Class<? extends Activity> cls, String str, int requestCode) {
        router().openActivityWithParamForResult(cls, str, requestCode);
    }

    @Override
    public void startActivityWithFlag(Class<? extends Activity> cls, Form form, boolean flag, int requestCode) {
        router().openActivityWithDataForResult(cls, form, requestCode);
    }

    @Override
    public void startActivityWithForm(Class<? extends Activity> cls, Form form, int requestCode) {
        router().openActivityWithDataForResult(cls, form, requestCode);
    }

    @Override
    public void startIntent(Intent intent, Form form) {
        // System.nanoTime makes the key differ between starts of the same component, so a Form
        // still waiting in DataCache is not overwritten.
        String key = intent.getComponent() + "@" + System.nanoTime();
        DataCache.getInstance().put(key, form);
        intent.putExtra(CoreActivity.EXTRA_DATA_KEY, key);
        // Passing 0 adds no flags here; openIntent still adds FLAG_ACTIVITY_NEW_TASK and starts
        // from the application context when no activity is current.
        EmoticonRepository.getInstance().openIntent(intent, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T parseIntent(Intent intent) {
        // Reads back what startIntent stored. With a data key it returns the Form from DataCache;
        // without one it returns the plain string in EXTRA_PARAM. The cast is unchecked, so a
        // wrong T fails only where the caller uses the result.
        String key = intent.getStringExtra(CoreActivity.EXTRA_DATA_KEY);
        return (T) (key != null ? DataCache.getInstance().get(key) : intent.getStringExtra(CoreActivity.EXTRA_PARAM));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T readCache(String key, boolean remove) {
        // With remove set, the entry is taken out of DataCache as it is read.
        return (T) DataCache.getInstance().get(key, remove);
    }
}
