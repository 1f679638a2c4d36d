// Stand-in for WeChat sign-in (Tencent's SDK and app, which can't be had here): WeChat is not
// installed, so a sign-in never answers.
package weixin;

import android.content.Context;

import callback.Callback;

public class WeixinHelper {
    private static WeixinHelper instance;

    public static synchronized WeixinHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeixinHelper();
        }
        return instance;
    }

    public void setSilent(boolean silent) {
    }

    public void setCallback(Callback callback) {
    }

    /**
     * Whether the next authorisation signs in (true) or binds the account (false).
     */
    public void setForLogin(boolean forLogin) {
    }

    /**
     * Asks WeChat for the user's authorisation; the callback would get its token. WeChat is not
     * installed, so it never answers.
     */
    public void authorize(com.app.download.DownloadCallback callback) {
    }
}
