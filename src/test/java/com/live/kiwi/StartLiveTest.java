/*
 * Drives the anchor's go-live flow end to end against the test server: the router opens the
 * prepare dialog, a tap moves to the live room screen, and server calls made as a second user must
 * show up on that screen. inChannel asks the server's RTC member list whether a user is in a
 * channel, so the tests can confirm the anchor joins and later leaves the live channel. A second
 * test closes the dialog during the countdown and checks that no room is left behind.
 */
package com.live.kiwi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.app.dialog.ConfirmDialog;
import com.live.kiwi.dialog.LivePrepareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import k.i.w.i.m.assemble.activity.KiwiFinishLiveActivity;
import k.i.w.i.m.assemble.activity.KiwiStartLiveActivity;
import k.i.w.i.m.upgrade_remind.LiveUpgradeRemindDialog;
import server.GroupchatHandlers;
import server.LiveHandlers;

public class StartLiveTest extends LiveTest {

    private boolean inChannel(String channel, int userId) {
        // The result is true only if the server lists userId among the channel's uids; the tests
        // build a room's channel name as "live_" plus the room id.
        return call(me, "/api/rtc/members", "channel_no", channel).getJSONArray("uids").contains(userId);
    }

    @Test
    public void anchorGoesLiveSeesTheRoomAndEndsWithTheFigures() {
        FunctionRouter.getInstance().openStartLive(null);
        // The dialog is ready only once its video container holds exactly one child, so the test
        // waits for that before touching the start button.
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LivePrepareDialog
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.video_view_container)).getChildCount() == 1));
        LivePrepareDialog prepare = (LivePrepareDialog) ShadowDialog.getLatestDialog();
        assertTrue(host.waitFor(() -> prepare.findViewById(R.id.ll_prepare_live).isEnabled()));
        prepare.findViewById(R.id.ll_prepare_live).performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiStartLiveActivity));
        assertFalse(prepare.isShowing());

        // Entering one's own room returns the room the anchor has just opened, and its id drives
        // every later room call.
        JSONObject room = call(me, "/api/live/enter", "user_id", me);
        String roomId = room.getString("id");
        assertTrue(host.waitFor(() -> inChannel("live_" + roomId, me) && screenShows("本场: 0") && screenShows("距下一级还差")));
        View screen = host.current().getWindow().getDecorView();

        // The list is taken before any viewer acts, so the later check for exactly one entry
        // counts only the paid barrage and not the plain chat.
        java.util.List<String> barrages = added((ViewGroup) screen.findViewById(R.id.barrage_view));
        int viewer = newUser("小甜");
        call(viewer, "/api/live/enter", "user_id", me);
        call(viewer, "/api/live/chat", "room_id", roomId, "content", "主播好", "barrage", false);
        call(viewer, "/api/live/like", "room_id", roomId, "num", 1);
        // Only the barrage message after this line is charged: 2000 becomes 1990, so one barrage
        // costs 10.
        GroupchatHandlers.setBalance(server, viewer, 2000);
        call(viewer, "/api/live/chat", "room_id", roomId, "content", "飞起来", "barrage", true);
        assertTrue(host.waitFor(() -> screenShows("小甜: 进入了直播间") && screenShows("小甜: 主播好") && screenShows("小甜: 点亮了爱心")
                && screenShows("小甜: 飞起来") && shows(screen.findViewById(R.id.tv_onine_num), "1") && barrages.size() == 1 && barrages.get(0).contains("飞起来")));
        assertEquals(1990, GroupchatHandlers.balance(server.users.get(viewer)));

        // One gift with id 3 raises the session total from 0 to 1000 and brings up the upgrade
        // prompt, which is closed so the close button below gets the tap.
        call(viewer, "/api/gift/sendGift", "giftPosition", "room", "optionId", roomId, "receiverIds", String.valueOf(me), "giftId", 3, "num", 1);
        assertTrue(host.waitFor(() -> screenShows("本场: 1000") && screenShows("小甜: 送出 跑车 x1")
                && ShadowDialog.getLatestDialog() instanceof LiveUpgradeRemindDialog));
        assertTrue(((TextView) screen.findViewById(R.id.tv_desc)).getText().toString().endsWith("的直播间送出 跑车"));
        ShadowDialog.getLatestDialog().findViewById(k.i.w.i.m.upgrade_remind.R.id.iv_close).performClick();

        screen.findViewById(R.id.iv_close).performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "确定要关闭直播吗？"));
        confirm.findViewById(com.app.base.R.id.tv_confirm).performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiFinishLiveActivity && screenShows("1000钻石")));
        assertEquals(2, LiveHandlers.room(server, roomId).getIntValue("status"));
        assertTrue(screenShows("观看人数") && shows(host.current().findViewById(R.id.tv_live_look_num), "1"));
        // Leaving the RTC channel can lag behind the finish screen, so it is polled rather than
        // asserted once.
        assertTrue(host.waitFor(() -> !inChannel("live_" + roomId, me)));
    }

    @Test
    public void closingDuringTheCountdownStartsNoLive() {
        FunctionRouter.getInstance().openStartLive(null);
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LivePrepareDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_prepare_live).isEnabled()));
        LivePrepareDialog prepare = (LivePrepareDialog) ShadowDialog.getLatestDialog();
        prepare.findViewById(R.id.ll_prepare_live).performClick();
        // Moves the main looper one second into the countdown but not past it, so the close tap
        // lands before the live screen opens.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        prepare.findViewById(R.id.iv_close).performClick();
        assertFalse(prepare.isShowing());
        // waitFor returning false means the live screen never appeared within its wait.
        assertFalse(host.waitFor(() -> host.current() instanceof KiwiStartLiveActivity));
        // A null id shows that the server created no room for the anchor.
        assertTrue(call(me, "/api/live/enter", "user_id", me).getString("id") == null);
    }
}
