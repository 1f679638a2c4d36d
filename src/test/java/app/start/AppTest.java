package app.start;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.KiwiServer;

/**
 * Runs the app as Android would, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected KiwiServer server;
    protected Host host;

    @Before
    public void startServer() throws Exception {
        server = KiwiServer.start();
        host = new Host();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /**
     * Signs in on the login screen with the code that the server sent to the number, as a user
     * would; gives the screen reached.
     */
    protected Activity signIn(String phone) {
        Activity login = host.launch();
        ((TextView) login.findViewById(com.module.login.R.id.et_phone)).setText(phone);
        login.findViewById(com.module.login.R.id.tv_send_verifycode).performClick();
        host.waitFor(() -> server.codeFor(phone) != null);
        ((TextView) login.findViewById(com.module.login.R.id.et_verifiycode)).setText(server.codeFor(phone));
        login.findViewById(com.module.login.R.id.tv_phone_login).performClick();
        host.waitFor(() -> host.current() != login);
        return host.current();
    }

    protected JSONObject user(String phone) {
        return server.userByPhone(phone);
    }

    /**
     * The view under the group that shows the text; null when none does.
     */
    protected static View findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            View found = child instanceof ViewGroup ? findText((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the text, or the nearest view around it that answers taps.
     */
    protected static void clickText(ViewGroup group, String text) {
        View view = findText(group, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
