/*
 * Drives the privacy, notification and noble settings screens through the router, flips one switch
 * on each, and checks the change in two places: the account's record on the test server, read
 * through the JSON object `user()` returns, and the signed-in user in `RuntimeData`. Each test
 * then finishes the screen and calls `host.follow()` before routing again, so the reopened screen
 * reads the stored state rather than reusing the old views. The noble test also covers a row the
 * server must allow before it shows, and a switch that goes back when the server refuses the
 * change after the session is ended.
 */
package com.module.privacysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.WebActivity;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.module.mysetting.R;

import org.junit.Test;

import app.start.AppTest;

/**
 * The privacy, notification and noble settings: each switch is kept on the server and shown again.
 */
public class SettingSwitchesTest extends AppTest {

    /**
     * Runs the router call, follows to the screen it starts, and returns the switch found there by
     * id; callers then rely on `host.current()` being that screen.
     */
    private CompoundButton open(Runnable route, int switchId) {
        route.run();
        return host.follow().findViewById(switchId);
    }

    @Test
    public void privacySwitchIsKeptAndShownAgain() {
        signIn("13800000711");
        JSONObject user = user("13800000711");
        CompoundButton charm = open(FunctionRouter.getInstance()::openPrivacySetting, R.id.sb_hide_charm);
        // A fresh account starts with the charm switch off.
        assertFalse(charm.isChecked());
        charm.performClick();
        // Both waits are needed because the click updates the server and `RuntimeData`
        // asynchronously; the first poll sees the server field become 1, the second the cached
        // user.
        assertTrue(host.waitFor(() -> user.getIntValue("hidden_fraction") == 1));
        assertTrue(host.waitFor(() -> RuntimeData.getInstance().getUser().isHiddenFraction()));
        host.current().finish();
        host.follow();
        assertTrue(open(FunctionRouter.getInstance()::openPrivacySetting, R.id.sb_hide_charm).isChecked());
    }

    @Test
    public void notificationSwitchIsKeptAndTheHelpRowOpensItsPage() {
        signIn("13800000712");
        JSONObject user = user("13800000712");
        CompoundButton sound = open(FunctionRouter.getInstance()::openNotificationSetting, R.id.sb_voice_notification);
        // The sound switch starts on, so the click turns it off and the stored value becomes 0.
        assertTrue(sound.isChecked());
        sound.performClick();
        assertTrue(host.waitFor(() -> RuntimeData.getInstance().getUser().getNotify_sound_status() == 0));
        // By the time `RuntimeData` shows 0 the server already answered, so the server field is
        // checked once without waiting.
        assertEquals(0, user.getIntValue("notify_sound_status"));
        host.current().finish();
        host.follow();
        assertFalse(open(FunctionRouter.getInstance()::openNotificationSetting, R.id.sb_voice_notification).isChecked());

        // The help row opens a `WebActivity` whose "param" extra is the first configured base URL
        // followed by the use-skills path.
        host.current().findViewById(R.id.rl_help_notification).performClick();
        Activity page = host.follow();
        assertTrue(page instanceof WebActivity);
        assertEquals(RuntimeData.getInstance().getAppConfig().urls[0] + "/m/product_channels/use_skills",
                page.getIntent().getStringExtra("param"));
    }

    @Test
    public void nobleRowShowsOnlyWhenAllowedAndARefusedSwitchGoesBack() {
        signIn("13800000713");
        JSONObject user = user("13800000713");
        CompoundButton distance = open(FunctionRouter.getInstance()::openNobleSetting, R.id.sb_hide_distance);
        // With no `can_hidden_enter` on the account, the hidden-entry row starts hidden.
        assertEquals(View.GONE, host.current().findViewById(R.id.rl_hide_living_enter).getVisibility());

        // The permission is set on the server record before the click, so the reload after
        // reopening picks it up and the row becomes visible.
        user.put("can_hidden_enter", 1);
        distance.performClick();
        assertTrue(host.waitFor(() -> RuntimeData.getInstance().getUser().getHidden_location() == 1));
        host.current().finish();
        host.follow();
        distance = open(FunctionRouter.getInstance()::openNobleSetting, R.id.sb_hide_distance);
        assertTrue(distance.isChecked());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.rl_hide_living_enter).getVisibility());

        // Ending the session on the server makes the next request fail: the guardian switch flips
        // at once, then goes back to off, and `hidden_guard` stays 0.
        server.endSession(RuntimeData.getInstance().getUser().getSid());
        CompoundButton guardian = host.current().findViewById(R.id.sb_hide_guardian);
        guardian.performClick();
        assertTrue(guardian.isChecked());
        assertTrue(host.waitFor(() -> !guardian.isChecked()));
        assertEquals(0, user.getIntValue("hidden_guard"));
    }
}
