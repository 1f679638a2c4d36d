/*
 * Checks phone-number sign-in against the test server. A correct code reaches the main screen and
 * survives a relaunch. A ten-digit number is refused before any code is requested. A wrong code
 * leaves the login screen up with the server's message. After logout the number used before stays
 * in the phone field.
 */
package com.module.phonelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.MainActivity;
import com.module.login.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.start.AppTest;
import k.i.w.i.m.assemble.activity.KiwiLoginActivity;

public class PhoneLoginWidgetTest extends AppTest {

    @Test
    public void signInWithTheSentCodeReachesMainAndStaysSignedIn() {
        assertTrue(signIn("13800000011") instanceof MainActivity);
        assertEquals("13800000011", RuntimeData.getInstance().getUser().getMobile());
        // The signed-in id must be the one the server assigned to this number.
        assertEquals(user("13800000011").getIntValue("id"), RuntimeData.getInstance().getUserId());
        // Launching again goes straight to the main screen, so the session was kept.
        assertTrue(host.launch() instanceof MainActivity);

        FunctionRouter.getInstance().logout("", "");
        host.follow();
        assertTrue(host.current() instanceof KiwiLoginActivity);
        // After logout the mobile number is filled back into the login field.
        assertEquals("13800000011", ((TextView) host.current().findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void shortNumberIsRefusedWithoutAskingForACode() {
        Activity login = host.launch();
        ((TextView) login.findViewById(R.id.et_phone)).setText("1380000001");
        login.findViewById(R.id.tv_send_verifycode).performClick();
        host.follow();
        // 1380000001 has ten digits, one short, so the app refuses it with a toast and leaves the
        // send button enabled.
        assertEquals(login.getString(R.string.phone_number_length_error), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.tv_send_verifycode).isEnabled());
        // The server never received a code request for this number.
        assertNull(server.codeFor("1380000001"));
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() {
        Activity login = host.launch();
        ((TextView) login.findViewById(R.id.et_phone)).setText("13800000012");
        login.findViewById(R.id.tv_send_verifycode).performClick();
        host.waitFor(() -> server.codeFor("13800000012") != null);
        // Picks whichever of the two codes differs from the real one, so the typed code is always
        // wrong.
        String wrong = server.codeFor("13800000012").equals("0000") ? "1111" : "0000";
        ((TextView) login.findViewById(R.id.et_verifiycode)).setText(wrong);
        login.findViewById(R.id.tv_phone_login).performClick();
        assertTrue(host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(host.current() instanceof KiwiLoginActivity);
        // No user is stored after the failed attempt.
        assertNull(RuntimeData.getInstance().getUser());
    }
}
