/*
 * Opens user detail screens through the router and drives them with the helpers here. `click`
 * idles the main looper before each tap. `choose` picks a row from the latest menu dialog, and
 * `started` pops the next activity the application started. The first test checks another user's
 * header, counts and tabs, then follows, unfollows and blocks that user, checking the server's
 * `follow_ids` and `black_ids` after each step. It also checks where report, message, gift and
 * call lead. The other tests cover the own-profile layout and a profile opened from a live room,
 * and check that opening the screen with no form lands back on the earlier profile with no dialog
 * showing.
 */
package com.module.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.controller.router.FunctionRouter;
import com.app.model.form.UserForm;
import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.ReportActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.start.AppTest;
import k.i.w.i.m.assemble.activity.KiwiChatActivity;
import k.i.w.i.m.assemble.activity.KiwiEditInfoActivity;
import server.PeopleHandlers;

public class UserDetailWidgetTest extends AppTest {

    /**
     * Waits until the detail screen is in front, shows the expected nickname, and its dynamic tab
     * title ends with ")", meaning the post count has arrived.
     */
    private Activity open(int userId, String nickname) {
        FunctionRouter.getInstance().openUserDetailById(userId);
        assertTrue(host.waitFor(() -> host.current() instanceof UserDetailActivity
                && nickname.equals(text(R.id.tv_nickname)) && dynamicTab().endsWith(")")));
        return host.current();
    }

    /** The dynamic tab's title, which carries the count of the user's posts once they came in. */
    private String dynamicTab() {
        return ((SlidingTabLayout) host.current().findViewById(R.id.slidingTabLayout)).getTitleView(1).getText().toString();
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return host.current().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A tap, after the half second that the screen's buttons wait between taps. */
    private void click(int id) {
        // 600 ms is more than the half-second gap the screen's buttons need, so the tap is not
        // ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        host.current().findViewById(id).performClick();
    }

    private Intent started() {
        // Each call takes the next started intent off the application shadow's queue, so each
        // navigation check consumes one entry.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Picks the row of the menu now showing. */
    private void choose(String row) {
        // Finds the row by prefix in the latest dialog's `ll_items`; for example "视频通话(60钻石/分钟)"
        // is matched by its start. With no such row it fails with an `AssertionError`.
        Dialog menu = ShadowDialog.getLatestDialog();
        ViewGroup rows = menu.findViewById(com.app.base.R.id.ll_items);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().startsWith(row)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    @Test
    public void anotherUsersProfileFollowsBlocksAndGoesWhereItsButtonsSay() {
        signIn("13800000801");
        Activity profile = open(1003, "小美");
        assertTrue(shown(R.id.vp_banner));
        // Another user's profile shows the banner and two pages, and no edit button.
        assertEquals(2, ((ViewGroup) profile.findViewById(R.id.ll_page)).getChildCount());
        assertEquals("Lv12", text(R.id.charm_level));
        assertEquals("0", text(R.id.tv_fortune_value));
        // The expected text counts the server users whose `follow_ids` contain 1003 and appends
        // "粉丝"; two such users would give "2粉丝".
        assertEquals(server.users.values().stream().filter(u -> PeopleHandlers.ids(u, "follow_ids").contains(1003)).count() + "粉丝",
                text(R.id.tv_follow_number));
        assertEquals("资料", ((SlidingTabLayout) profile.findViewById(R.id.slidingTabLayout)).getTitleView(0).getText().toString());
        assertFalse(shown(R.id.tv_edit_info));
        assertEquals("动态(0)", dynamicTab());

        // Following replaces the follow button with the gift button, and the server's `follow_ids`
        // gain 1003.
        click(R.id.tv_bottom_follow);
        assertTrue(host.waitFor(() -> shown(R.id.tv_bottom_gift)));
        assertTrue(PeopleHandlers.ids(user("13800000801"), "follow_ids").contains(1003));
        click(R.id.iv_more);
        choose("取消关注");
        assertTrue(host.waitFor(() -> shown(R.id.tv_bottom_follow)));
        assertFalse(PeopleHandlers.ids(user("13800000801"), "follow_ids").contains(1003));
        click(R.id.iv_more);
        choose("拉黑");
        assertTrue(host.waitFor(() -> "已拉黑".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(PeopleHandlers.ids(user("13800000801"), "black_ids").contains(1003));
        // Once the user is blocked, follow is refused with a toast and no request is made.
        click(R.id.tv_bottom_follow);
        assertEquals("你已经拉黑了TA", ShadowToast.getTextOfLatestToast());

        click(R.id.iv_more);
        choose("举报");
        assertEquals(ReportActivity.class.getName(), started().getComponent().getClassName());
        click(R.id.tv_private_message);
        assertEquals(KiwiChatActivity.class.getName(), started().getComponent().getClassName());
        click(R.id.iv_gift_image);
        assertTrue(shown(R.id.giftview));
        click(R.id.iv_call_image);
        // The call menu must be showing with exactly three rows before the video row is picked.
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.app.base.R.id.ll_items) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.app.base.R.id.ll_items)).getChildCount() == 3));
        choose("视频通话(60钻石/分钟)");
        // Picking video first asks for the camera permission.
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void ownProfileShowsEditAndCreateButtons() {
        signIn("13800000802");
        // The own profile is opened by the signed-in user's id.
        int me = RuntimeData.getInstance().getUserId();
        Activity profile = open(me, "用户0802");
        assertTrue(shown(R.id.tv_edit_info));
        // On the own profile the bottom bar is hidden, and the create button shows only on tab 1.
        assertFalse(shown(R.id.ll_bottom));
        assertFalse(shown(R.id.iv_create_dynamic));
        ((SlidingTabLayout) profile.findViewById(R.id.slidingTabLayout)).setCurrentTab(1);
        assertTrue(shown(R.id.iv_create_dynamic));
        click(R.id.tv_edit_info);
        assertEquals(KiwiEditInfoActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void fromALiveRoomCallsAreRefusedAndWithoutAFormTheScreenCloses() {
        signIn("13800000803");
        // The "fromlive" form marks the profile as opened from a live room, and calls from it are
        // refused with a toast.
        FunctionRouter.getInstance().openUserDetail(new UserForm(1001, "", "fromlive"));
        assertTrue(host.waitFor(() -> host.current() instanceof UserDetailActivity && "小雨".equals(text(R.id.tv_nickname))
                && dynamicTab().endsWith(")")));
        click(R.id.iv_call_image);
        assertEquals("您当前正在观看直播", ShadowToast.getTextOfLatestToast());

        Activity profile = host.current();
        // Opening the screen without a form ends with the earlier profile back in front and no
        // dialog showing.
        FunctionRouter.getInstance().openActivity(UserDetailActivity.class);
        assertTrue(host.waitFor(() -> host.current() == profile && !ShadowDialog.getLatestDialog().isShowing()));
    }
}
