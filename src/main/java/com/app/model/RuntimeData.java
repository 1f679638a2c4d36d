package com.app.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import java.util.Locale;

/**
 * The app's state while it runs: the context, the settings, the screen in front and the user who
 * is signed in. The user is kept in SPManager, so a new start finds it.
 */
public class RuntimeData {
    private Context context;
    private AppConfig appConfig;
    private AppCompatActivity currentActivity;
    private User user;
    private boolean loginStatus;
    private int startedActivities;
    private final String appSessionId = java.util.UUID.randomUUID().toString();

    public static RuntimeData getInstance() {
        return BaseRuntimeData.getInstance();
    }

    public void init(Context context, AppConfig appConfig) {
        this.context = context;
        this.appConfig = appConfig;
        currentActivity = null;
        startedActivities = 0;
        String json = SPManager.getInstance().getString("current_user");
        user = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, User.class);
        loginStatus = user != null;
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            currentActivity = (AppCompatActivity) activity;
        }
    }

    public CoreActivity getCurrentCoreActivity() {
        return currentActivity instanceof CoreActivity ? (CoreActivity) currentActivity : null;
    }

    /**
     * Counts the started screens; with none started the app is in the background.
     */
    public void onActivityStarted(boolean started) {
        startedActivities += started ? 1 : -1;
    }

    public boolean isBack() {
        return startedActivities <= 0;
    }

    public User getUser() {
        return user;
    }

    public int getUserId() {
        return user == null ? 0 : user.getId();
    }

    /**
     * Stores the signed-in user; null signs out.
     */
    public void setUser(User user) {
        this.user = user;
        loginStatus = user != null;
        SPManager.getInstance().putString("current_user", user == null ? "" : JSON.toJSONString(user));
    }

    public boolean isLogin() {
        return loginStatus && user != null;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * One id for this run of the app, for the logs.
     */
    public String getAppSessionId() {
        return appSessionId;
    }

    public String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public void addStatisticalEvent(String event, String value) {
        com.app.util.MLog.i("statistic", event + ":" + value);
    }
}
