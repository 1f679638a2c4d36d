/*
 * Checks watching as a viewer against the test server. The setup ends any rooms still live and has
 * two new anchors start rooms, the first before the second. Each test opens the second anchor's
 * room from the main screen's live tab with watch, then checks the server's online list and the
 * RTC channel's members. It covers swiping between rooms, chat, likes, gifts, follows, quick
 * phrases, a room that ends, a call that arrives mid-watch and a muted viewer. swipe drives the
 * room pager with raw touch events. follows, online and inChannel read the server's records.
 */
package com.live.kiwi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.giftview.GiftView;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.live.kiwi.dialog.ExitDialog;
import com.live.kiwi.dialog.LiveCallDialog;
import com.live.kiwi.userdetail.LiveUserDetailsDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import k.i.w.i.m.assemble.activity.KiwiFinishSeeLiveActivity;
import k.i.w.i.m.assemble.activity.KiwiSeeLiveActivity;
import app.voicecall.CallDialogManager;
import server.CallHandlers;
import server.GroupchatHandlers;
import server.LiveHandlers;

/**
 * Watching: the rooms listed on the main screen's live tab, opened one to watch and swiped on.
 */
public class SeeLiveTest extends LiveTest {
    private int first;
    private int second;
    private String firstRoom;
    private String secondRoom;

    @Before
    public void twoAnchorsGoLive() {
        // Rooms that earlier tests left live end first: the live tab lists only this test's two.
        for (int i = 1; LiveHandlers.room(server, String.valueOf(i)) != null; i++) {
            // Each room is closed by its own anchor's id as read from the room; the loop stops at
            // the first room number with no room.
            call(LiveHandlers.room(server, String.valueOf(i)).getIntValue("user_id"), "/api/live/close", "room_id", String.valueOf(i));
        }
        first = newUser("主播甲");
        second = newUser("主播乙");
        server.users.get(second).put("closer_guide_time", 0);
        firstRoom = call(first, "/api/live/start").getString("id");
        // The second anchor starts last, and swiping up from its room reaches the first's.
        secondRoom = call(second, "/api/live/start").getString("id");
    }

    private JSONArray online(String roomId) {
        return LiveHandlers.room(server, roomId).getJSONArray("online");
    }

    private boolean inChannel(String roomId) {
        // Asks the RTC service for the members of the room's channel, named "live_" plus the room
        // id, and looks for the signed-in user.
        return call(me, "/api/rtc/members", "channel_no", "live_" + roomId).getJSONArray("uids").contains(me);
    }

    private boolean follows(int anchor) {
        JSONArray ids = server.users.get(me).getJSONArray("follow_ids");
        // A user who has never followed has no follow_ids, which counts as not following.
        return ids != null && ids.contains(anchor);
    }

    private Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * From the live tab of the main screen, the room of the anchor named is opened.
     */
    private View watch(String anchor) {
        // Tests call this only from the main screen; a second watch first needs the app back
        // there.
        assertTrue(host.current() instanceof MainActivity);
        clickText((ViewGroup) host.current().findViewById(com.bravatro.assemble.R.id.stl_main), "直播");
        // Waits for the list to load before tapping the anchor's name in it.
        assertTrue(host.waitFor(() -> screenShows(anchor)));
        clickText((ViewGroup) host.current().getWindow().getDecorView(), anchor);
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiSeeLiveActivity));
        return host.current().getWindow().getDecorView();
    }

    /**
     * A finger drawn across the screen's upper half (the chat below takes its own drags), from
     * fromY to toY (shares of its height).
     */
    private void swipe(View screen, float fromY, float toY) {
        // The three events share a down time and are spaced 50 ms apart at x 160. For a 1000 px
        // screen with 0.4 to 0.1 they fall at y 400, 250 and 100, an upward swipe.
        long now = SystemClock.uptimeMillis();
        int height = screen.getHeight();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, height * fromY, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 160, height * (fromY + toY) / 2, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 160, height * toY, 0));
    }

    @Test
    public void viewerWatchesChatsLikesGivesFollowsSwipesAndLeavesFollowing() {
        View screen = watch("主播乙");
        // The app's own join is done too before the swipe: the server has the viewer in the channel
        // a moment before the app knows it, and a swipe in that moment has the app join the next
        // channel while still in this one, which the engine refuses.
        assertTrue(host.waitFor(() -> online(secondRoom).contains(me) && inChannel(secondRoom) && screenShows("主播乙")
                && com.app.xagoravideo.AgoraEngine.getInstance().isInChannel()));

        swipe(screen, 0.4f, 0.1f);
        // Awaits both sides: joined the first room and channel, and left the second's.
        assertTrue(host.waitFor(() -> online(firstRoom).contains(me) && !online(secondRoom).contains(me) && inChannel(firstRoom) && !inChannel(secondRoom)));
        swipe(screen, 0.1f, 0.4f);
        assertTrue(host.waitFor(() -> online(secondRoom).contains(me) && inChannel(secondRoom) && !inChannel(firstRoom)));

        // The fake box only opens the real chat input, which is visible straight after the tap.
        screen.findViewById(R.id.item_inputbox_fake).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chat_input).getVisibility());
        ((EditText) screen.findViewById(com.braletia.chatinput.R.id.et_content)).setText("主播好");
        screen.findViewById(com.braletia.chatinput.R.id.tv_send).performClick();
        String myName = server.users.get(me).getString("nickname");
        assertTrue(host.waitFor(() -> screenShows(myName + ": 主播好")));
        assertTrue(LiveHandlers.room(server, secondRoom).getJSONArray("chats").toString().contains("主播好"));

        // Recording starts before the tap, since each heart is added and gone at once.
        java.util.List<String> hearts = added((ViewGroup) screen.findViewById(R.id.live_view));
        ViewGroup pages = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.vp2)).getChildAt(0);
        // The pager's inner RecyclerView holds the room pages; position 0 is the page tapped for a
        // like.
        View page = ((androidx.recyclerview.widget.RecyclerView) pages).getLayoutManager().findViewByPosition(0);
        page.performClick();
        // One tap gives one heart on screen and one like on the server.
        assertTrue(host.waitFor(() -> hearts.size() == 1 && LiveHandlers.room(server, secondRoom).getIntValue("likes") == 1));

        GroupchatHandlers.setBalance(server, me, 100);
        screen.findViewById(R.id.iv_send_gift).performClick();
        GiftView panel = screen.findViewById(R.id.giftview);
        assertTrue(host.waitFor(() -> panel.getVisibility() == View.VISIBLE && findText(panel, "玫瑰") != null));
        clickText(panel, "玫瑰");
        panel.findViewById(com.bravatro.kiwi.R.id.tv_gift_send).performClick();
        // The rose takes 10 off the 100 set above; the room's diamond_amount counts that 10.
        assertTrue(host.waitFor(() -> screenShows(myName + ": 送出 玫瑰 x1") && LiveHandlers.room(server, secondRoom).getIntValue("diamond_amount") == 10));
        assertEquals(90, GroupchatHandlers.balance(server.users.get(me)));

        // The first anchor enters the second's room as a viewer, so the entry line names 主播甲.
        call(first, "/api/live/enter", "user_id", second);
        assertTrue(host.waitFor(() -> screenShows("主播甲: 进入了直播间")));
        clickText((ViewGroup) screen.findViewById(R.id.roomChatView), "主播甲: 进入了直播间");
        assertTrue(host.waitFor(() -> latest() instanceof LiveUserDetailsDialog && shows(latest().getWindow().getDecorView(), "UID:  " + first)));
        // On a card opened by a viewer, the tv_shutup view reads 查看资料 and opens the user's detail
        // page.
        assertTrue(shows(latest().getWindow().getDecorView(), "查看资料"));
        latest().findViewById(R.id.tv_follow_state).performClick();
        assertTrue(host.waitFor(() -> follows(first)));
        latest().findViewById(R.id.tv_shutup).performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof UserDetailActivity));
        host.current().finish();
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiSeeLiveActivity));

        host.current().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // Back does not leave at once; it shows the exit dialog, checked without a wait.
        assertTrue(latest() instanceof ExitDialog && latest().isShowing());
        // This exit choice follows the anchor and leaves, so the viewer is gone from the room and
        // follows the second anchor.
        latest().findViewById(R.id.tv_follow).performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof MainActivity && !online(secondRoom).contains(me)));
        assertTrue(follows(second));
    }

    @Test
    public void aViewerSendsTheRoomsQuickPhrase() {
        View screen = watch("主播乙");
        // The quick phrases are filled only after the join, so both the server's lists are awaited
        // first.
        assertTrue(host.waitFor(() -> online(secondRoom).contains(me) && inChannel(secondRoom)));
        screen.findViewById(R.id.item_inputbox_fake).performClick();
        ViewGroup phrases = screen.findViewById(com.braletia.chatinput.R.id.rv_useful_expressions);
        assertTrue(host.waitFor(() -> findText(phrases, "主播好") != null));
        // A phrase is sent as a chat on its own tap, with no send button.
        clickText(phrases, "主播好");
        assertTrue(host.waitFor(() -> LiveHandlers.room(server, secondRoom).getJSONArray("chats").toString().contains("主播好")));
    }

    @Test
    public void anchorEndsAndTheViewerSeesTheEndedPageWithOtherRooms() {
        watch("主播乙");
        assertTrue(host.waitFor(() -> online(secondRoom).contains(me) && inChannel(secondRoom)));
        call(second, "/api/live/close", "room_id", secondRoom);
        // Ending the room moves the viewer to the ended page, which names the anchor and lists the
        // other live room.
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiFinishSeeLiveActivity
                && shows(host.current().findViewById(R.id.tv_nickname), "主播乙") && screenShows("主播甲")));
        assertTrue(host.waitFor(() -> !inChannel(secondRoom)));
        host.current().findViewById(R.id.tv_follow).performClick();
        assertTrue(host.waitFor(() -> follows(second)));
        // 600 ms of main-looper time pass between the follow tap and the avatar tap, as
        // pastDoubleTapGuard does for the anchor's top bar.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        host.current().findViewById(R.id.iv_avatar).performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof UserDetailActivity));
        host.current().finish();
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiFinishSeeLiveActivity));
        // Tapping another room on the ended page opens it to watch.
        clickText((ViewGroup) host.current().findViewById(R.id.recyclerview), "主播甲");
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiSeeLiveActivity && online(firstRoom).contains(me) && inChannel(firstRoom)));
    }

    @Test
    public void aCallInTheRoomIsHungUpOrAnswered() {
        watch("主播乙");
        assertTrue(host.waitFor(() -> online(secondRoom).contains(me) && inChannel(secondRoom)));

        int caller = newUser("小美");
        // The caller's server call returns the call's id, used to read its action back.
        String hungUp = CallHandlers.call(server, caller, me, "video").getString("id");
        assertTrue(host.waitFor(() -> latest() instanceof LiveCallDialog && latest().isShowing() && shows(latest().getWindow().getDecorView(), "小美")));
        latest().findViewById(R.id.tv_cancel).performClick();
        // Hanging up rejects the call on the server and leaves the viewer in the room's channel.
        assertTrue(host.waitFor(() -> "reject".equals(CallHandlers.get(server, hungUp).getString("action"))));
        assertTrue(inChannel(secondRoom));

        String answered = CallHandlers.call(server, caller, me, "video").getString("id");
        assertTrue(host.waitFor(() -> latest() instanceof LiveCallDialog && latest().isShowing()));
        latest().findViewById(R.id.tv_confirm).performClick();
        assertTrue(host.waitFor(() -> "accept".equals(CallHandlers.get(server, answered).getString("action"))
                && CallDialogManager.getInstance().getVideoDialog() != null && !inChannel(secondRoom)));
        CallDialogManager.getInstance().getVideoDialog().hangUp();
        // Hanging up clears the manager's video dialog and marks the call closed on the server.
        assertTrue(host.waitFor(() -> CallDialogManager.getInstance().getVideoDialog() == null && "close".equals(CallHandlers.get(server, answered).getString("action"))));
    }

    @Test
    public void anEndedRoomSwipedToShowsItEndedAndAMutedViewerIsRefused() {
        View screen = watch("主播乙");
        assertTrue(host.waitFor(() -> online(secondRoom).contains(me) && inChannel(secondRoom)));
        call(first, "/api/live/close", "room_id", firstRoom);
        swipe(screen, 0.4f, 0.1f);
        // The ended room shows its end page with the anchor's name, and the viewer has already
        // left the second room's online list.
        assertTrue(host.waitFor(() -> screenShows("直播已结束") && screenShows("主播甲") && !online(secondRoom).contains(me)));
        host.current().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(host.waitFor(() -> host.current() instanceof MainActivity && !inChannel(secondRoom)));

        // The anchor mutes the viewer through the server before the viewer enters again.
        call(second, "/api/live/mute", "room_id", secondRoom, "user_id", me, "forbidden", true);
        screen = watch("主播乙");
        assertTrue(host.waitFor(() -> online(secondRoom).contains(me) && inChannel(secondRoom)));
        screen.findViewById(R.id.item_inputbox_fake).performClick();
        ((EditText) screen.findViewById(com.braletia.chatinput.R.id.et_content)).setText("还能说话吗");
        screen.findViewById(com.braletia.chatinput.R.id.tv_send).performClick();
        assertTrue(host.waitFor(() -> "你已被禁言".equals(ShadowToast.getTextOfLatestToast())));
        // The refused message never reaches the room's chat list on the server.
        assertFalse(LiveHandlers.room(server, secondRoom).getJSONArray("chats").toString().contains("还能说话吗"));
        host.current().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // This exit choice leaves without following.
        latest().findViewById(R.id.tv_leave).performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof MainActivity && !inChannel(secondRoom) && !online(secondRoom).contains(me)));
    }
}
