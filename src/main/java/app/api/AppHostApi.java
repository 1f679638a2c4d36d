package app.api;

import android.app.Notification;

import app.api.ResultCallback;

import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.ThirdLogin;

public interface AppHostApi {
    boolean hasPermission(String name);
    void loadThemes(RequestDataCallback<ClientThemesP> callback);
    void fetchGeneralResult(RequestDataCallback<GeneralResultP> callback);
    String getDeviceId();
    boolean isLoggedIn();
    void fetchLocation(RequestDataCallback<Location> callback);
    void notifyMessage(String name);
    void shareToPlatform(ShareB shareb);
    void showAlert(int name, String param);
    void setFlag(String name, boolean booleanflag);
    void postNotification(Notification notification);
    /**
     * The boolean is passed ahead of the callback; its meaning is set by the implementation, not
     * by this signature.
     */
    void fetchUpdate(boolean booleanflag, RequestDataCallback<UpdateP> callback);
    UserStore getUserStore();
    /**
     * Unlike the fetch methods, the login result comes through ResultCallback, so callers get no
     * typed protocol object from this signature.
     */
    void loginThird(ThirdLogin thirdlogin, String password, ResultCallback result);
    boolean checkToken(String name);
    void fetchUrlList(RequestDataCallback<ProtocolUrlListP> callback);
    void fetchPayments(String requestName, RequestDataCallback<PaymentsP> callback);
    void saveLocalPair(String requestName, String param);
    void checkUpdate();
    void setUserTag(String name);
    void startLogin();
    void refreshSession();
    void cancelNotify(String name);
    void clearSession();
    boolean isNetworkAvailable();
    void resetLogin();
    void bindAccount(String name, ResultCallback result);
    void openPayments();
    /**
     * The three String arguments share one type, so swapped arguments still compile; keep the
     * order the implementation expects.
     */
    void setNotification(boolean booleanflag, String requestName, String param, String password);
    void shareApp();
    void logout();
    void bindThirdAccount(String name, ResultCallback result);
    /**
     * Four positional Strings of the same type, so the compiler cannot catch a swapped order; the
     * outcome arrives as GeneralResultP through the callback.
     */
    void submitThirdParty(String requestName, String param, String password, String ms, RequestDataCallback<GeneralResultP> callback);
    /**
     * Delivers its answer as a Boolean through the callback instead of returning it, unlike the
     * synchronous checks such as checkToken.
     */
    void checkFlag(boolean booleanflag, RequestDataCallback<Boolean> callback);
    void saveToken(String name);
    void showToast(String message);

}
