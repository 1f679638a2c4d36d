/*
 * Launches the app twice through host.launch: with no stored user, the first screen is the phone
 * login widget; after UserController saves a user with an id and sid, the launch opens
 * MainActivity.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.controller.UserController;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.MainActivity;
import com.module.phonelogin.PhoneLoginWidget;

import org.junit.Test;

import app.start.AppTest;
import k.i.w.i.m.assemble.activity.KiwiLoginActivity;

public class LauncherActivityTest extends AppTest {

    @Test
    public void startShowsLoginWithoutUserAndMainWithStoredUser() {
        Activity first = host.launch();
        assertTrue(first instanceof KiwiLoginActivity);
        assertTrue(first.findViewById(k.i.w.i.m.assemble.R.id.widget) instanceof PhoneLoginWidget);

        User user = new User();
        user.setId(1002);
        // The sid is set along with the id, and this stored user is enough for the second launch
        // to skip the login screen.
        user.setSid("s");
        UserController.getInstance().saveLoginUser(user);
        assertTrue(host.launch() instanceof MainActivity);
    }
}
