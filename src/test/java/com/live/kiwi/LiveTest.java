package com.live.kiwi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import app.start.AppTest;

/**
 * Live rooms with the signed-in user and others who act through the server (their apps' calls).
 */
public abstract class LiveTest extends AppTest {
    private static int phones;
    protected int me;

    @Before
    public void signInAllowingCamera() {
        signIn("1380001" + String.format("%04d", ++phones));
        me = RuntimeData.getInstance().getUserId();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    protected int newUser(String nickname) {
        JSONObject user = new JSONObject();
        user.put("nickname", nickname);
        user.put("sex", 0);
        return server.addUser(user).getIntValue("id");
    }

    /**
     * The user's app calls the server: fields in pairs of name and value.
     */
    protected JSONObject call(int userId, String path, Object... fields) {
        JSONObject request = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            request.put((String) fields[i], fields[i + 1]);
        }
        return server.call(userId, path, request);
    }

    /**
     * Whether the text shows under the view.
     */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The texts of the views the group gets (a barrage's items, hearts) as they come: they fly
     * across and go again at once here, where animations run to their end straight away.
     */
    protected static java.util.List<String> added(ViewGroup group) {
        final java.util.List<String> texts = new java.util.ArrayList<>();
        group.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                texts.add(text(child));
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return texts;
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    protected boolean screenShows(String text) {
        return shows(host.current().getWindow().getDecorView(), text);
    }
}
