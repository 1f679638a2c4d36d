/*
 * Covers the settings screen: its binding and cache display, clearing the cache, opening its
 * sub-screens and logging out. Each test signs in with its own number. Every tap goes through a
 * helper that first moves the main looper clock forward, so the click is not dropped. Logout is
 * checked both ways: normally it ends the session on the server and opens the login screen, while
 * an active call scene blocks it.
 */
package com.module.mysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.util.FileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import agora.AgoraManager;
import app.start.AppTest;
import k.i.w.i.m.assemble.activity.KiwiBlackListActivity;
import k.i.w.i.m.assemble.activity.KiwiLoginActivity;
import k.i.w.i.m.assemble.activity.KiwiMySettingActivity;
import k.i.w.i.m.assemble.activity.KiwiNobleSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiPrivacySettingActivity;

public class MySettingWidgetTest extends AppTest {

    private Activity openSettings(String phone) {
        signIn(phone);
        FunctionRouter.getInstance().openMySetting();
        Activity settings = host.follow();
        assertTrue(settings instanceof KiwiMySettingActivity);
        return settings;
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps a row; rows share one listener that lets one tap through in 500 ms.
     */
    private Activity tap(Activity activity, int id) {
        // 600 ms is past the 500 ms window, so a tap soon after the previous one still goes
        // through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
        return host.follow();
    }

    @Test
    public void showsBindingAndCacheClearsTheCacheAndOpensItsScreens() throws Exception {
        File cached = new File(FileUtil.getImageCachePath(), "a.jpg");
        // 300000 bytes in megabytes is 300000 / 1048576 ≈ 0.286, which is shown as 0.29M.
        Files.write(cached.toPath(), new byte[300000]);
        Activity settings = openSettings("13800000701");
        assertEquals("13800000701", text(settings, R.id.tv_phone));
        assertEquals(settings.getString(R.string.unbind), text(settings, R.id.tv_weixin));
        assertEquals("0.29M", text(settings, R.id.tv_cache_size));

        tap(settings, R.id.rl_clear_cache);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(com.app.base.R.id.tv_confirm).performClick();
        // The size is polled until it reads 0, and then the cached file must be gone.
        assertTrue(host.waitFor(() -> "0".equals(text(settings, R.id.tv_cache_size))));
        assertFalse(cached.exists());

        Map<Integer, Class<?>> rows = new HashMap<>();
        rows.put(R.id.rl_privacy_setting, KiwiPrivacySettingActivity.class);
        rows.put(R.id.rl_noble_setting, KiwiNobleSettingActivity.class);
        rows.put(R.id.rl_blacklist, KiwiBlackListActivity.class);
        // HashMap order is unspecified, but each row's screen is closed and the settings screen
        // regained before the next tap, so the order does not matter.
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            Activity opened = tap(settings, row.getKey());
            assertEquals(row.getValue(), opened.getClass());
            opened.finish();
            assertEquals(settings, host.follow());
        }
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLoginScreen() {
        Activity settings = openSettings("13800000702");
        // The sid is kept from before logout so it can be sent again afterwards.
        String sid = RuntimeData.getInstance().getUser().getSid();
        tap(settings, R.id.tv_logout);
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiLoginActivity));
        // The login screen asks for a new code for the number at once.
        assertTrue(host.waitFor(() -> server.codeFor("13800000702") != null));
        Map<String, Object> fields = new HashMap<>();
        fields.put("sid", sid);
        // A direct request with the old sid must fail with error -1, which shows that the server
        // ended the session and not only the app.
        JSONObject answer = HTTPCaller.Instance().postSync("/api/app/getMyProfile", fields, JSONObject.class);
        assertEquals(-1, answer.getIntValue("error"));
    }

    @Test
    public void logoutIsRefusedDuringACall() {
        Activity settings = openSettings("13800000703");
        // Scene 1 stands for the call in progress. The finally block resets the scene to 0 so that
        // later tests can log out.
        AgoraManager.getInstance().setScene(1);
        try {
            tap(settings, R.id.tv_logout);
            // The refused logout leaves the settings screen in front and the user signed in.
            assertEquals(settings, host.current());
            assertTrue(RuntimeData.getInstance().isLogin());
        } finally {
            AgoraManager.getInstance().setScene(0);
        }
    }
}
