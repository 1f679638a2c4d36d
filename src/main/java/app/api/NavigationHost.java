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

/**
 * Methods that take a RequestDataCallback return void, so their results arrive only through that
 * callback.
 */
public interface NavigationHost {

    public void clearSession();

    public String decryptString(String str, boolean flag);

    public String encryptString(String str);

    public void fetchGeneralResult(RequestDataCallback<GeneralResultP> requestDataCallback);

    public void fetchLocation(RequestDataCallback<Location> requestDataCallback);

    @Deprecated
    public void fetchResultLegacy(String str, int i, RequestDataCallback<GeneralResultP> requestDataCallback);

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

    public void putCache(String str, Object obj);

    public void requestAccountInfo(String str, RequestDataCallback<GeneralResultP> requestDataCallback);

    public void requestWithParams(String str, String str2, String str3, int i, RequestDataCallback<GeneralResultP> requestDataCallback);

    public String resolveIntentUrl(Intent intent);

    public void setAgreed(boolean agreed);

    public void setFlags(boolean first, boolean second);

    public void showToastMessage(Context context, int i, String str);

    public void startActivityForResultCode(Class<? extends Activity> cls, int i);

    public void startActivityFull(Activity activity, Class<? extends Activity> cls, Form form, boolean flag, int i);

    public void startActivityNamed(Class<? extends Activity> cls, String str);

    public void startActivityWithExtra(Class<? extends Activity> cls, String str, int i);

    public void startActivityWithFlag(Class<? extends Activity> cls, Form form, boolean flag, int i);

    public void startActivityWithForm(Class<? extends Activity> cls, Form form, int i);

    public void startIntent(Intent intent, Form form);

    /**
     * T is inferred from the caller's assignment. Because of erasure, a stored value of another
     * type fails with ClassCastException at the caller, not inside the implementation.
     */
    public <T> T parseIntent(Intent intent);

    /**
     * Same unchecked generic return as parseIntent: a wrong type surfaces as ClassCastException
     * where the caller assigns the result.
     */
    public <T> T readCache(String str, boolean flag);

    public com.app.controller.router.FunctionRouter getRouter();
}
