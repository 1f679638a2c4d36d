/*
 * Opens the speed-dating screen through the router for a match type and checks the account's
 * `speed_mode` on the test server. The mode is set while matching, cleared by the top-left close,
 * and kept when the backend button sends the screen away. While the screen is open, the list shows
 * users and the calling ticker keeps changing its line. An empty type shows an error toast, opens
 * no screen and starts no match.
 */
package com.module.speeddating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.controller.router.FunctionRouter;

import org.junit.Test;

import app.start.AppTest;
import k.i.w.i.m.assemble.activity.KiwiSpeedDatingActivity;

public class SpeedDatingWidgetTest extends AppTest {

    /**
     * Waits until the speed-dating screen is in front and its title tip reads the given text,
     * which depends on the type ("video" gives "视频速配中", "audio" gives "语音速配中").
     */
    private Activity open(String type, String title) {
        FunctionRouter.getInstance().openSpeedDating(type);
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiSpeedDatingActivity
                && title.equals(((TextView) host.current().findViewById(R.id.tv_title_tip)).getText().toString())));
        return host.current();
    }

    /**
     * Reads `speed_mode` from the server record; null means no match is running for that account.
     */
    private String mode(String phone) {
        return user(phone).getString("speed_mode");
    }

    /** The calling text the ticker shows now. */
    private static String calling(Activity screen) {
        return ((TextView) ((VerticalScrollTextView) screen.findViewById(R.id.tv_someone_calling)).getCurrentView()).getText().toString();
    }

    @Test
    public void closeStopsTheMatchAndWaitKeepsIt() {
        signIn("13800000841");
        Activity screen = open("video", "视频速配中");
        assertEquals("video", mode("13800000841"));
        androidx.recyclerview.widget.RecyclerView users = screen.findViewById(R.id.recyclerview);
        assertTrue(users.getAdapter().getItemCount() >= 2);
        // The ticker must show two changes, each ending in "正在呼叫…", which shows that it keeps
        // rotating rather than showing one fixed line.
        assertTrue(host.waitFor(() -> calling(screen).endsWith("正在呼叫…")));
        String first = calling(screen);
        assertTrue(host.waitFor(() -> !calling(screen).equals(first)));
        String second = calling(screen);
        assertTrue(host.waitFor(() -> !calling(screen).equals(second) && calling(screen).endsWith("正在呼叫…")));
        // Closing from the top left finishes the screen and clears `speed_mode` on the server.
        screen.findViewById(R.id.view_top_left).performClick();
        assertTrue(host.waitFor(() -> screen.isFinishing() && mode("13800000841") == null));

        Activity again = open("audio", "语音速配中");
        // The backend button is shown, finishes the screen, and leaves the "audio" match running.
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_backend).getVisibility());
        again.findViewById(R.id.tv_backend).performClick();
        assertTrue(host.waitFor(() -> again.isFinishing()));
        assertEquals("audio", mode("13800000841"));
    }

    @Test
    public void withoutATypeTheScreenClosesAndNoMatchStarts() {
        signIn("13800000842");
        // An empty type is refused with a toast before any screen or match starts.
        FunctionRouter.getInstance().openSpeedDating("");
        assertTrue(host.waitFor(() -> "速配类型错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertTrue(!(host.current() instanceof KiwiSpeedDatingActivity));
        assertEquals(null, mode("13800000842"));
    }
}
