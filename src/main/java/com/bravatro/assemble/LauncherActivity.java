/*
 * Launcher screen that puts its layout in place before the base class sets up its content, and
 * adds crash reporting to SDK registration. Bugly is set up only when the app config has a Bugly
 * id, and is tagged with version name, package name and channel. The custom crash handler is
 * initialized afterward in either case.
 */
package com.bravatro.assemble;

import android.os.Bundle;
import android.text.TextUtils;

import c.s.s.k.assemble.R;

import com.app.activity.BaseLauncherActivity;
import com.app.crash.CrashHandler;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.tencent.bugly.crashreport.CrashReport;

public class LauncherActivity extends BaseLauncherActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base call, so it already exists when the base class runs
        // its own setup.
        setContentView(R.layout.activity_launcher);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void registerSDK() {
        super.registerSDK();
        initCrashReport();
        CrashHandler.getInstance().init(RuntimeData.getInstance().getContext());
    }

    private void initCrashReport() {
        AppConfig appConfig = RuntimeData.getInstance().getAppConfig();
        // A null or empty id skips Bugly only; registerSDK still initializes the crash handler.
        if (TextUtils.isEmpty(appConfig.buglyId)) {
            return;
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(RuntimeData.getInstance().getContext());
        // Concatenating with "" turns a null version name into the string "null" instead of
        // passing null.
        strategy.setAppVersion("" + appConfig.version_name);
        strategy.setAppPackageName(RuntimeData.getInstance().getContext().getPackageName());
        strategy.setAppChannel(appConfig.channel);
        CrashReport.initCrashReport(RuntimeData.getInstance().getContext(), appConfig.buglyId, appConfig.getDebug(), strategy);
    }
}
