/*
 * Puts the signed-in user live as an anchor and checks the room's dialogs against the test server.
 * The setup starts a room through a server call and opens the start-live screen. Two viewers, a
 * fan and a helper, enter through the server. The fan gives one gift worth 20, and the helper is
 * made a manager. One test covers the more menu's manager and muted lists, another the ranking,
 * the online list and a user's card that mutes and follows. latest and dialogShows read whichever
 * dialog Robolectric saw last. pastDoubleTapGuard spaces taps on the top bar.
 */
package com.live.kiwi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.app.dialog.ConfirmDialog;
import com.app.model.protocol.bean.Room;
import com.live.kiwi.dialog.MoreMenuDialog;
import com.live.kiwi.liveonlineuser.LiveOnlineUserDialog;
import com.live.kiwi.managerandbannder.MABDialog;
import com.live.kiwi.ranking.LiveRankingDialog;
import com.live.kiwi.userdetail.LiveUserDetailsDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import k.i.w.i.m.assemble.activity.KiwiStartLiveActivity;
import server.GroupchatHandlers;
import server.LiveHandlers;

/**
 * The anchor's room's lists: managers and muted users from the more menu, the ranking, the users
 * online and a user's card, all as the server holds them.
 */
public class AnchorDialogsTest extends LiveTest {
    private String roomId;
    private View screen;
    private int fan;
    private int helper;

    @Before
    public void goLiveWithViewers() {
        // The server's answer is the room; its id is what later calls and the LiveHandlers lookups
        // use.
        JSONObject room = call(me, "/api/live/start");
        roomId = room.getString("id");
        FunctionRouter.getInstance().openStartLive(room.toJavaObject(Room.class));
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiStartLiveActivity));
        screen = host.current().getWindow().getDecorView();
        assertTrue(host.waitFor(() -> screenShows("本场: 0") && screenShows("距下一级还差")));
        fan = newUser("阿福");
        helper = newUser("场控小王");
        call(fan, "/api/live/enter", "user_id", me);
        call(helper, "/api/live/enter", "user_id", me);
        GroupchatHandlers.setBalance(server, fan, 100);
        // Gift 2, one of it, sent to the anchor in this room; it brings the count to 20 and the
        // fan's contribution to 20 in the ranking.
        call(fan, "/api/gift/sendGift", "giftPosition", "room", "optionId", roomId, "receiverIds", String.valueOf(me), "giftId", 2, "num", 1);
        LiveHandlers.addManager(server, roomId, helper);
        assertTrue(host.waitFor(() -> screenShows("本场: 20")));
    }

    /**
     * The top bar's taps share one listener, which lets one through in 500 ms.
     */
    private void pastDoubleTapGuard() {
        // 600 ms of main-looper time is more than the 500 ms window, so the next tap is let
        // through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private boolean dialogShows(String text) {
        // Null and showing are checked first, so a dismissed dialog's text never counts.
        return latest() != null && latest().isShowing() && shows(latest().getWindow().getDecorView(), text);
    }

    @Test
    public void menuListsManagersAndMutedUsersAndTheAnchorTakesOneOff() {
        // The helper, as a manager, mutes the fan; the fan's own mute attempt and chat below are
        // both refused.
        call(helper, "/api/live/mute", "room_id", roomId, "user_id", fan, "forbidden", true);
        assertEquals("你没有禁言的权限", call(fan, "/api/live/mute", "room_id", roomId, "user_id", helper, "forbidden", true).getString("error_reason"));
        assertEquals("你已被禁言", call(fan, "/api/live/chat", "room_id", roomId, "content", "在吗").getString("error_reason"));
        screen.findViewById(R.id.iv_menu).performClick();
        Dialog menu = latest();
        assertTrue(menu instanceof MoreMenuDialog);
        // On the anchor's own menu the report entry is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.tv_report).getVisibility());
        menu.findViewById(R.id.tv_manager).performClick();
        assertTrue(host.waitFor(() -> latest() instanceof MABDialog && dialogShows("场控列表") && dialogShows("场控小王")));
        clickText((android.view.ViewGroup) latest().getWindow().getDecorView(), "移除");
        // Waits for both the server's list and the dialog, so the removal is seen on both sides.
        assertTrue(host.waitFor(() -> !LiveHandlers.room(server, roomId).getJSONArray("managers").contains(helper) && !dialogShows("场控小王")));
        latest().dismiss();

        pastDoubleTapGuard();
        screen.findViewById(R.id.iv_menu).performClick();
        // The menu reference from the first open is the one tapped here.
        menu.findViewById(R.id.tv_banded).performClick();
        assertTrue(host.waitFor(() -> latest() instanceof MABDialog && dialogShows("禁言列表") && dialogShows("阿福")));
    }

    @Test
    public void rankingAndOnlineUsersComeFromTheServerAndTheCardMutes() {
        screen.findViewById(R.id.ll_top_info).performClick();
        assertTrue(host.waitFor(() -> latest() instanceof LiveRankingDialog && dialogShows("阿福") && dialogShows("贡献 20")));
        latest().findViewById(R.id.tv_total).performClick();
        // Only one gift has been given, so the total tab shows the same 20 as the first.
        assertTrue(host.waitFor(() -> dialogShows("贡献 20") && latest().findViewById(R.id.tv_total).isSelected()));
        latest().dismiss();

        pastDoubleTapGuard();
        screen.findViewById(R.id.tv_onine_num).performClick();
        assertTrue(host.waitFor(() -> latest() instanceof LiveOnlineUserDialog && dialogShows("阿福") && dialogShows("场控小王")));
        clickText((android.view.ViewGroup) latest().getWindow().getDecorView(), "阿福");
        assertTrue(host.waitFor(() -> latest() instanceof LiveUserDetailsDialog && dialogShows("UID:  " + fan) && dialogShows("禁言")));
        LiveUserDetailsDialog card = (LiveUserDetailsDialog) latest();
        card.findViewById(R.id.tv_shutup).performClick();
        // Not awaited: the confirm dialog opens at once on the tap.
        assertTrue(latest() instanceof ConfirmDialog && dialogShows("您确定将阿福禁言吗？"));
        latest().findViewById(com.app.base.R.id.tv_confirm).performClick();
        // After the confirm, the server's banned list gains the fan and the same card flips its
        // button to 解除禁言.
        assertTrue(host.waitFor(() -> LiveHandlers.room(server, roomId).getJSONArray("banned").contains(fan) && shows(card.getWindow().getDecorView(), "解除禁言")));
        card.findViewById(R.id.tv_follow_state).performClick();
        assertTrue(host.waitFor(() -> card.findViewById(R.id.tv_follow_state).isSelected()));
        assertTrue(server.users.get(me).getJSONArray("follow_ids").contains(fan));
        // The mute also shows as a notice line on the anchor's screen.
        assertTrue(host.waitFor(() -> screenShows("阿福 被禁言")));
    }
}
