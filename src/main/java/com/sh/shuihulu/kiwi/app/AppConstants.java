package com.sh.shuihulu.kiwi.app;

/**
 * Build constants. The server address is a setting: the system property "kiwi.server", by default
 * this machine.
 */
public class AppConstants {
    public static final String[] URLS = {System.getProperty("kiwi.server", "http://127.0.0.1:8765")};
    public static final String X_CODE = "kiwi";
    public static final String BUILD_AT = "";
    public static final String SDKS = "";
    public static final boolean DEBUG = false;
    public static final String BUGLY_ID = "";
    public static final int NOTIFICATION_COUNT = 3;
    public static final int NOTIFICATION_ICON = com.sh.shuihulu.kiwi.R.mipmap.ic_launcher;
    public static final String QQ_APP_ID = "";
    public static final String WECHAT_APP_ID = "";
    public static final String WECHAT_APP_SECRET = "";
    public static final String BASE_XCODE = "kiwi";
}
