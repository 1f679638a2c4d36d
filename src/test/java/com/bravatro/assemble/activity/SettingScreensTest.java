/*
 * Opens two settings screens through the router as a signed-in user and checks which activity
 * `host.follow()` reports in front afterwards. The permission screen must show its title and
 * return to the first main screen from its top-left view. The teen-mode screen's back key returns
 * to that same main screen only while no password is stored. Once a password is stored under the
 * user's key, back finishes the teen-mode screen and a new main screen is opened.
 */
package com.bravatro.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.util.SPManager;
import com.bravatro.assemble.R;

import org.junit.Test;

import app.start.AppTest;

/**
 * The permission settings and teen-mode status screens.
 */
public class SettingScreensTest extends AppTest {

    @Test
    public void permissionSettingsShowTheirTitleAndGoBack() {
        // `signIn` returns the main activity that each back navigation is later compared against
        // with `assertEquals`.
        Activity main = signIn("13800000771");
        FunctionRouter.getInstance().openPermissionSetting();
        Activity screen = host.follow();
        assertTrue(screen instanceof PermissionSettingActivity);
        assertEquals("交友权限设置", ((TextView) screen.findViewById(R.id.txt_top_center)).getText().toString());
        screen.findViewById(R.id.view_top_left).performClick();
        assertEquals(main, host.follow());
    }

    @Test
    public void teenModeBackOpensTheMainScreenOnlyWithAPasswordKept() {
        Activity main = signIn("13800000772");
        FunctionRouter.getInstance().openTeenagersStatus();
        Activity screen = host.follow();
        assertEquals(screen.getString(R.string.teenagers_status_title), ((TextView) screen.findViewById(R.id.txt_top_center)).getText().toString());
        // Back goes straight to `onKeyDown` as a key event, so the screen's own key handling
        // decides where it leads.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main, host.follow());

        // The key is the user id followed by the literal suffix; for example, user 42 gives
        // "42teenages_pwd_key". With any value stored there, back no longer leads to the old main
        // screen.
        SPManager.getInstance().putString(RuntimeData.getInstance().getUserId() + "teenages_pwd_key", "1234");
        FunctionRouter.getInstance().openTeenagersStatus();
        Activity again = host.follow();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Activity front = host.follow();
        // Back finishes the status screen and puts a `MainActivity` in front; `assertNotSame`
        // proves it is a new instance, not the first one.
        assertTrue(again.isFinishing());
        assertTrue(front instanceof MainActivity);
        assertNotSame(main, front);
    }
}
