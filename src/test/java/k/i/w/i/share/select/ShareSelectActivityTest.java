/*
 * Logs 小雨 (user 1001) into her own server session and makes her a recent contact and a fan of the
 * signed-in user. A new anchor then starts a live room, which is shared twice from the room
 * screen: once to recent contacts with multi-select, and once to fans with a single tap. Each
 * share is checked by its toast and by counting the invite_see_live events her session receives
 * for that anchor, first 1 and then 2. Clicks go through pause() and withText, which finds views
 * by exact text.
 */
package k.i.w.i.share.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.dao.bean.ChatMsgDM;
import com.bravatro.assemble.activity.MainActivity;
import com.live.kiwi.LiveTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import k.i.w.i.m.assemble.activity.KiwiSeeLiveActivity;
import k.i.w.i.m.share.ShareMenuDialogKiwi;

/**
 * Sharing a live room, from the room's share button, with people one chatted with (the local
 * message store) and with one's fans (the server's list).
 */
public class ShareSelectActivityTest extends LiveTest {
    /**
     * The server user id of 小雨. It is the caller of her API calls and, negated, the key passed to
     * ChatMsgDM.findPage.
     */
    private static final int XIAOYU = 1001;

    /**
     * Depth-first search that returns the first view whose whole text equals the given text, or
     * null.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps let one through in 500 ms.
     */
    private void pause() {
        // 600 ms leaves a margin over the 500 ms between taps.
        long end = SystemClock.uptimeMillis() + 600;
        host.waitFor(() -> SystemClock.uptimeMillis() > end);
    }

    private void click(View root, String text) {
        pause();
        View view = withText(root, text);
        // The matched label usually has no listener of its own, so the walk climbs parents until
        // it reaches the view that takes the click.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * The room's share button, then "to friends" in the share menu: the picker.
     */
    private ShareSelectActivity share(View room) {
        pause();
        room.findViewById(com.live.kiwi.R.id.iv_share).performClick();
        // The share button opens the share menu dialog, and its friend option starts the picker
        // activity.
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareMenuDialogKiwi));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_friend).performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof ShareSelectActivity));
        return (ShareSelectActivity) host.current();
    }

    /**
     * The invitations to the anchor's room that reached 小雨's app (a session of her own).
     */
    private long invitations(String sid, int anchor) {
        JSONObject request = new JSONObject();
        request.put("sid", sid);
        // Events are fetched with her sid, so only events delivered to her session count; they are
        // then filtered by action and by the room owner's id.
        return server.call(XIAOYU, "/api/events", request).getJSONArray("events").stream()
                .map(event -> (JSONObject) event)
                .filter(event -> "invite_see_live".equals(event.getString("action"))
                        && event.getJSONObject("data").getIntValue("room_user_id") == anchor).count();
    }

    @Test
    public void theRoomIsSharedWithRecentContactsAndFans() {
        JSONObject login = new JSONObject();
        login.put("phone", "13900000001");
        // Her login goes through the SMS-code and login APIs as caller 0, which gives her a sid
        // separate from the app's signed-in session.
        server.call(0, "/api/sms/send", login);
        login.put("code", server.codeFor("13900000001"));
        String sid = server.call(0, "/api/users/login", login).getString("sid");
        // Her message makes her a recent contact and her follow makes her a fan. The wait below
        // ensures the local message store holds her message before the recent list is shown.
        call(XIAOYU, "/api/chat/send", "receiver_id", me, "type", 0, "content", "{\"content\":\"来看直播吗\"}");
        call(XIAOYU, "/api/users/follow", "user_id", me, "follow", true);
        assertTrue(host.waitFor(() -> !ChatMsgDM.findPage(-XIAOYU, 0, 1).isEmpty()));
        int anchor = newUser("主播丙");
        // The anchor starts a room, which the live tab then lists under the anchor's name.
        call(anchor, "/api/live/start");

        assertTrue(host.current() instanceof MainActivity);
        clickText((ViewGroup) host.current().findViewById(com.bravatro.assemble.R.id.stl_main), "直播");
        assertTrue(host.waitFor(() -> screenShows("主播丙")));
        clickText((ViewGroup) host.current().getWindow().getDecorView(), "主播丙");
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiSeeLiveActivity));
        View room = host.current().getWindow().getDecorView();

        ShareSelectActivity picker = share(room);
        // The picker opens on the recent-contacts tab.
        assertTrue(host.waitFor(() -> withText(picker.findViewById(R.id.live_sliding_tab_layout), "最近联系") != null));
        assertTrue(host.waitFor(() -> withText(picker.currentFragment.getView(), "小雨") != null));
        // In multi-select mode the button reads 完成(n), where n is the number of people picked, so
        // one pick gives 完成(1).
        click(picker.getWindow().getDecorView(), "多选");
        click(picker.currentFragment.getView(), "小雨");
        assertTrue(host.waitFor(() -> withText(picker.getWindow().getDecorView(), "完成(1)") != null));
        click(picker.getWindow().getDecorView(), "完成(1)");
        assertTrue(host.waitFor(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(host.waitFor(() -> picker.isFinishing() || picker.isDestroyed()));
        // Exactly one event shows that the single pick produced one invitation.
        assertEquals(1, invitations(sid, anchor));

        assertTrue(host.waitFor(() -> host.current() instanceof KiwiSeeLiveActivity));
        // Clearing the toast record keeps the first share's 邀请已发送 from satisfying the next wait.
        ShadowToast.reset();
        ShareSelectActivity fans = share(room);
        assertTrue(host.waitFor(() -> withText(fans.findViewById(R.id.live_sliding_tab_layout), "粉丝") != null));
        click(fans.findViewById(R.id.live_sliding_tab_layout), "粉丝");
        assertTrue(host.waitFor(() -> withText(fans.currentFragment.getView(), "小雨") != null));
        // In this new picker, with multi-select not switched on, one tap on her row sends the
        // invitation directly.
        click(fans.currentFragment.getView(), "小雨");
        assertTrue(host.waitFor(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast())));
        // Her events now hold both invitations to the same room.
        assertEquals(2, invitations(sid, anchor));
    }
}
