/*
 * Drives the real-name verification screen, opened through the router in normal_verify mode. The
 * first test fills the name and ID number, picks two gallery pictures with EditInfoWidgetTest's
 * helpers, submits, and checks the server's user record and the confirmation dialog. The second
 * test shows that a short number is refused on the screen with a toast, leaving the server status
 * unchanged.
 */
package k.i.w.i.m.realnameauth;

import static com.module.editinfo.EditInfoWidgetTest.galleryPicture;
import static com.module.editinfo.EditInfoWidgetTest.pick;
import static com.module.editinfo.EditInfoWidgetTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.bravatro.assemble.activity.RealNameAuthenticationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.start.AppTest;

public class RealNameAuthenticationWidgetKiwiTest extends AppTest {

    private Activity open(String phone) {
        signIn(phone);
        FunctionRouter.getInstance().openRealNameAuth("normal_verify");
        Activity screen = host.follow();
        assertTrue(screen instanceof RealNameAuthenticationActivity);
        return screen;
    }

    private void fill(Activity screen, String name, String number) {
        ((TextView) screen.findViewById(R.id.et_name)).setText(name);
        ((TextView) screen.findViewById(R.id.et_idcard)).setText(number);
    }

    private void tap(Activity screen, int id) {
        // Idling the main looper for 600 ms before each click lets the screen take it as a new tap
        // after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen.findViewById(id).performClick();
    }

    @Test
    public void nameNumberAndTwoPhotosAreSentAndTheServersStateShows() throws Exception {
        // The pictures are placed in the gallery before the screen opens, with distinct colors so
        // that they are different images.
        String hold = galleryPicture("hold_751.jpg", Color.GREEN);
        String front = galleryPicture("front_751.jpg", Color.YELLOW);
        Activity screen = open("13800000751");
        fill(screen, "张三", "11010519900307123X");
        tap(screen, R.id.rl_hold_identity_authentication);
        // The tap opens a picker activity; pick chooses the picture there, and follow must then
        // come back to this screen.
        pick(host.follow(), hold);
        assertEquals(screen, host.follow());
        tap(screen, R.id.rl_identity_authentication_avatar);
        pick(host.follow(), front);
        assertEquals(screen, host.follow());
        tap(screen, R.id.tv_commit);

        JSONObject user = user("13800000751");
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "资料已提交，请耐心等待审核") != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // After submission the status is 0, the value the auth screen shows as 审核中.
        assertEquals(0, user.getIntValue("id_card_status"));
        assertEquals("张三", user.getString("real_name"));
        // Both uploaded pictures must exist on the server at the URLs stored in the user record.
        assertNotNull(server.file(user.getString("id_card_hold_url")));
        assertNotNull(server.file(user.getString("id_card_front_url")));
        // Confirming the dialog finishes the screen.
        dialog.findViewById(com.app.base.R.id.tv_confirm).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aShortIdNumberIsRefusedBeforeAnythingIsSent() {
        Activity screen = open("13800000752");
        // 14 characters, against the 18 of the number accepted in the test above.
        fill(screen, "李四", "11010519900307");
        tap(screen, R.id.tv_commit);
        assertEquals(screen.getString(R.string.id_number_is_wrong), ShadowToast.getTextOfLatestToast());
        // -1 is the status of a user who never submitted, so an unchanged value shows that nothing
        // reached the server.
        assertEquals(-1, user("13800000752").getIntValue("id_card_status"));
    }
}
