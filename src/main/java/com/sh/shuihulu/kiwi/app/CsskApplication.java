/*
 * Application entry point that sets the app up only in its main process. It finds its own process
 * name by pid and returns early unless that name equals the package name, because the application
 * object is created once per process. In the main process it fills an AppConfig with constants,
 * entry activities, login ids and a function router with beauty support. It then hands the config
 * to the app initializer and starts the face renderer, optional debug inspection, a crash logger
 * and module init. The locale is reapplied on attach and on each configuration change.
 */
package com.sh.shuihulu.kiwi.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.app.controller.BaseApplication;
import com.app.controller.router.FunctionRouter;
import com.app.model.AppConfig;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.BaseExInfo;
import com.app.receiver.NotificationReceiver;
import com.app.service.BBYService;
import com.app.util.BaseConst;
import com.app.util.LocalManageUtil;
import com.app.util.MLog;
import com.app.util.Util;
import com.facebook.stetho.Stetho;
import com.faceunity.BeautyImp;
import com.faceunity.FURenderer;
import com.sh.shuihulu.kiwi.R;
import com.bravatro.assemble.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CsskApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getProcessNameByPid(this, android.os.Process.myPid());

        //识别进程
        if (TextUtils.isEmpty(processName)) {
            // A null or empty name, as when the running-process list is unavailable, skips all
            // setup below.
            return;
        }
        // Secondary processes, whose names differ from the package name (such as "pkg:remote"),
        // stop here, so they never initialize SDKs.
        if (!processName.equals(Util.getPackageName(getBaseContext()))) {
            return;
        }

        //根据 SDK 版本 放宽 VmPolicy
        if (Build.VERSION.SDK_INT > 23) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // Every field must be set before AppInitializer.init below, which receives this config
        // together with the runtime data singleton.
        AppConfig appConfig = new AppConfig(this);
        appConfig.urls = AppConstants.URLS;
        appConfig.xCode = AppConstants.X_CODE;// x-code
        appConfig.buildAt = AppConstants.BUILD_AT;// 构建时间
        appConfig.sdks = AppConstants.SDKS;
        appConfig.service = BBYService.class;
        appConfig.messageReceiver = NotificationReceiver.class; //通知点击receiver
        appConfig.iconResourceId = R.mipmap.ic_launcher; // 启动图标
        appConfig.shortcutClassName = LauncherActivity.class.getName();// 动态图标指向的入口activity
        appConfig.startActivity = LauncherActivity.class;// 启动Activity
        appConfig.setDebug(AppConstants.DEBUG);
        appConfig.buglyId = AppConstants.BUGLY_ID;
        appConfig.notificationCount = AppConstants.NOTIFICATION_COUNT; //通知栏个数
        appConfig.notificationIcon = AppConstants.NOTIFICATION_ICON; //通知栏图标
        // This router is cast to FunctionRouter just below to register beauty; if AppRouter were
        // not a FunctionRouter the cast would throw ClassCastException.
        appConfig.appFunctionRouter = new app.kiwi.main.AppRouter();
        appConfig.mainActivity = MainActivity.class;
        appConfig.qqConfig = new AppConfig.QQConfig(AppConstants.QQ_APP_ID);
        appConfig.weChatConfig = new AppConfig.WeChatConfig(AppConstants.WECHAT_APP_ID, AppConstants.WECHAT_APP_SECRET);
        appConfig.strPubK =
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3A3vW9M3XC6JHjJWITtElvWJtGI8evPhH1h7TDnZNkZ2MbXU6zpBqkfg4t04mrm7SnWFwRIrbVUAZ6swzvVJYM4b9O4ZqyvBePJa6enmZVEGI+UitJa1bTmABskHPeWgN+iqVrVNYRVkhIOHySco5WPfw4toOF7n1solxupS/z7HRzhjEJPaLfB8oWLIX5mMN0EKn9Sbrpon6ByKzfoSxXbwxcujjCnxLusxM3K+1hrGFFuNEqgekckq9RRvNVZTVoCUxGrZ32K72QoUNqUH/CoC43a/hTSFPqrt+d4eA5ODljUp6R0uVlN/lRKTgqqpIYjTc+LjjS6MyQoLtwBRrwIDAQAB";
        appConfig.agoraId = BaseConst.AGORA_APP_ID;
        appConfig.httpdns = true;
        appConfig.darkStatusBarTitle = false;
        appConfig.base_xcode = AppConstants.BASE_XCODE;
        appConfig.setExinfo(new BaseExInfo());
        appConfig.imagePluginVersion = "1.0.0";
        ((FunctionRouter) appConfig.appFunctionRouter).registerBeauty(new BeautyImp());

        // Order matters here: the config is handed over first, then the face renderer, the debug
        // tools, the crash logger and module init follow.
        com.app.controller.AppInitializer.getInstance().init(this, appConfig, BaseRuntimeData.getInstance());
        FURenderer.initFURenderer(this);

        //是否打开调试
        if (AppConstants.DEBUG) {
            // Stetho starts only when the build's debug constant is true.
            Stetho.initializeWithDefaults(this);
        }
        // Installed after init, so it wraps whatever default handler is in place at this point,
        // including any set during init.
        installCrashHandler();
        c.s.s.core.init.ModuleInitializer.initialize();
    }

    private void installCrashHandler() {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // A crash entry is built as a timestamp line, then the exception message, then the
                // full stack trace.
                long thisTime = System.currentTimeMillis();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                StringBuilder sb = new StringBuilder(sdf.format(new Date(thisTime))).append(":\n")
                        .append(ex.getMessage()).append("\r\n");
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);
                sb.append(sw.toString());
                String ret = sb.toString();
                // The entry is flushed to the log before the crash is passed on, so it is written
                // out first.
                MLog.flush(ret);
                // Delegating keeps the previous handler's behaviour after logging.
                defaultHandler.uncaughtException(thread, ex);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The locale is applied to the incoming base context as soon as it is attached.
        LocalManageUtil.setLocal(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The locale is reapplied to the application context after every configuration change.
        LocalManageUtil.setLocal(getApplicationContext());
    }

    private String getProcessNameByPid(Context context, int pid) {// application初始化多次 通过进程名称过滤
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        // No matching pid returns null, which onCreate treats as a reason to skip setup.
        return null;
    }
}
