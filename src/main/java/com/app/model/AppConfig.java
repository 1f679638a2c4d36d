/*
 * Holds the app's build settings as public fields that the Application fills in, plus a private
 * debug flag and ex info behind accessors. The constructor fills only the version fields, from the
 * package manager. Everything else keeps its default (null, 0 or false) until it is set. Other
 * code reaches the settings through getInstance(), which asks RuntimeData for them.
 */
package com.app.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.app.model.protocol.bean.BaseExInfo;

/**
 * The app's build settings, filled in by the Application and held by RuntimeData.
 */
public class AppConfig {
    public String[] urls;
    public String xCode;
    public String buildAt;
    public String sdks;
    public Class<?> service;
    public Class<?> messageReceiver;
    public int iconResourceId;
    public String shortcutClassName;
    public Class<?> startActivity;
    public Class<?> mainActivity;
    public String buglyId;
    public int notificationCount;
    public int notificationIcon;
    public Object appFunctionRouter;
    public QQConfig qqConfig;
    public WeChatConfig weChatConfig;
    public String strPubK;
    public String agoraId;
    public boolean httpdns;
    public boolean darkStatusBarTitle;
    public String base_xcode;
    public String imagePluginVersion;
    public String version_name;
    public int version_code;
    /**
     * Starts as an empty string rather than null.
     */
    public String channel = "";
    public boolean oneKeyLogin;
    private boolean debug;
    private BaseExInfo exinfo;

    /**
     * Reads the version name and code of the app's own package.
     */
    public AppConfig(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version_name = info.versionName;
            version_code = info.versionCode;
        } catch (Exception e) {
            version_name = "";
        }
    }

    /**
     * Returns the object that RuntimeData.init was given. Before init runs, it returns null.
     */
    public static AppConfig getInstance() {
        return RuntimeData.getInstance().getAppConfig();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setExinfo(BaseExInfo exinfo) {
        this.exinfo = exinfo;
    }

    public BaseExInfo getExinfo() {
        return exinfo;
    }

    /**
     * Holds only the app id it was built with.
     */
    public static class QQConfig {
        public String appId;

        public QQConfig(String appId) {
            this.appId = appId;
        }
    }

    /**
     * Holds the app id and app secret passed to the constructor, unchanged.
     */
    public static class WeChatConfig {
        public String appId;
        public String appSecret;

        public WeChatConfig(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }
    }
}
