/*
 * Checks the my-authentication screen: its two statuses come from the server's user record,
 * real-name verification is refused until the real-person check is done, and the real-person entry
 * opens the liveness screen.
 */
package k.i.w.i.my_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.controller.router.FunctionRouter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.start.AppTest;
import k.i.w.i.m.assemble.activity.KiwiLivingCertifActivity;
import k.i.w.i.m.assemble.activity.KiwiMyAuthActivity;

public class KiwiMyAuthWidgetTest extends AppTest {

    private Activity openMyAuth(String phone) {
        signIn(phone);
        FunctionRouter.getInstance().openMyAuth();
        Activity screen = host.follow();
        assertTrue(screen instanceof KiwiMyAuthActivity);
        return screen;
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void statusesComeFromTheServer() {
        signIn("13800000741");
        // The statuses are set on the server record after sign-in but before the screen opens, so
        // the screen's request sees them: 1 reads 已认证 and 0 reads 审核中.
        user("13800000741").put("real_person_status", 1);
        user("13800000741").put("id_card_status", 0);
        FunctionRouter.getInstance().openMyAuth();
        Activity screen = host.follow();
        assertTrue(host.waitFor(() -> "已认证".equals(text(screen, R.id.tv_real_person_confirm))));
        assertEquals("审核中", text(screen, R.id.tv_real_name_confirm));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_real_person_certified).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_real_name_certified).getVisibility());
    }

    @Test
    public void realNameWaitsForTheRealPersonCheck() {
        // A new user has neither check, so the real-name entry offers 立即认证.
        Activity screen = openMyAuth("13800000742");
        assertTrue(host.waitFor(() -> "立即认证".equals(text(screen, R.id.tv_real_name_confirm))));
        screen.findViewById(R.id.tv_real_name_confirm).performClick();
        assertEquals("请先完成真人认证", ShadowToast.getTextOfLatestToast());
        // The refused tap starts no activity, so follow stays on this screen.
        assertEquals(screen, host.follow());

        // Waiting 600 ms lets the next click count as a new tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen.findViewById(R.id.tv_real_person_confirm).performClick();
        assertTrue(host.follow() instanceof KiwiLivingCertifActivity);
        // The check screen asks the server for the user's check, which has none to show.
        long end = System.currentTimeMillis() + 500;
        // The result is ignored; the wait only keeps the host running for half a second so that
        // the request finishes inside the test.
        host.waitFor(() -> System.currentTimeMillis() > end);
    }
}
