package com.app.controller;

import android.app.Application;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;

/**
 * Sets the app up at start: RuntimeData takes the context and settings, and the client its common
 * fields.
 */
public class AppInitializer {
    private static AppInitializer instance;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public void init(Application application, AppConfig appConfig, RuntimeData runtimeData) {
        runtimeData.init(application, appConfig);
        HTTPCaller.Instance().updateCommonField("x_code", appConfig.xCode);
        HTTPCaller.Instance().updateCommonField("lang", runtimeData.getLang());
    }
}
