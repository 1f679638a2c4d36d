/*
 * The tests sign in through the login screen, then make the server send one event. The event is
 * sent either as a raw push or through a DialogHandlers helper. Each test then waits for the
 * matching dialog, or the gift layer, to appear. It acts on what appeared and checks either the
 * screen or the server's stored user. pushed() and shown() share a single wait, which passes once
 * the latest dialog is of the asked type and is showing.
 */
package app.room.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.activity.WebActivity;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.GrabBallDialog;
import com.bravatro.kiwi.dialog.InvitationJoinFamilyDialog;
import com.bravatro.kiwi.dialog.SystemRedPacketDialog;
import com.bravatro.kiwi.dialog.TipPopupDialog;
import com.bravatro.kiwi.dialog.TodayFateDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.start.AppTest;
import app.voicecall.CallDialogManager;
import k.i.w.i.m.upgrade_remind.FortuneOrCharmUpgradeDialog;
import k.i.w.i.m.upgrade_remind.MedalLightUpRemindDialog;
import server.DialogHandlers;

/**
 * Each server event reaches the app through its push connection and shows what its handler shows.
 */
public class LiveRoomEventHandlerTest extends AppTest {
    /**
     * me is the signed-in user's id. It is both the push target and the key into server.users.
     */
    private int me;

    @Before
    public void signInAsAJie() {
        // RuntimeData holds the user id only after login, so the sign-in must come before reading
        // me.
        signIn("13900000002");
        me = RuntimeData.getInstance().getUserId();
    }

    /**
     * fastjson parses the loose JSON used here, with unquoted keys and single-quoted strings.
     */
    private <T extends Dialog> T pushed(String action, String json, Class<T> type) {
        server.push(me, action, JSON.parseObject(json));
        return shown(type);
    }

    private <T extends Dialog> T shown(Class<T> type) {
        // Requiring isShowing keeps a dialog that is not yet shown, or already dismissed, from
        // passing the wait.
        assertTrue(host.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tipPopupOfUnknownStyleShowsTheTipDialogWhoseButtonOpensItsAddress() {
        // A style the app does not know is expected to fall back to TipPopupDialog. Its one
        // "background" button lands on rightButton.
        TipPopupDialog dialog = pushed("tip_popup", "{style:'no_such_style', title_text:'提示', content:'充值有礼',"
                + "buttons:[{style:'background', content:'去看看', client_url:'https://example.com/gift'}]}", TipPopupDialog.class);
        assertEquals("充值有礼", dialog.contentView.getText().toString());
        dialog.rightButton.performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof WebActivity));
        // The web screen's param is the button's client_url.
        assertEquals("https://example.com/gift", ((WebActivity) host.current()).getParam());
    }

    @Test
    public void familyInvitationJoinsTheFamilyOnAccept() {
        InvitationJoinFamilyDialog dialog = pushed("invite_join_family", "{id:77, name:'快乐家族'}", InvitationJoinFamilyDialog.class);
        assertEquals("快乐家族", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        // Accepting the invitation is checked on the server side, which then stores family_id 77
        // for this user.
        dialog.findViewById(R.id.tv_receive_invitation).performClick();
        assertTrue(host.waitFor(() -> server.users.get(me).getIntValue("family_id") == 77));
    }

    @Test
    public void thrownBallIsGrabbed() {
        // The thrower is user 1001, and the expected title carries that user's nickname, 小雨.
        DialogHandlers.throwBall(server, 1001, "价值10钻石");
        GrabBallDialog dialog = shown(GrabBallDialog.class);
        assertEquals("小雨抛来一个球", dialog.titleView.getText().toString());
        dialog.responseView.performClick();
        // Tapping the response is expected to close the dialog.
        assertTrue(host.waitFor(() -> !dialog.isShowing()));
    }

    @Test
    public void systemRedPacketIsOpenedIntoTheWallet() {
        DialogHandlers.sendSystemRedPacket(server, me, "新人红包", 20);
        SystemRedPacketDialog dialog = shown(SystemRedPacketDialog.class);
        // The main looper is idled for 1000 ms inside the block, so the work the tap starts on the
        // main thread runs before the server is released.
        synchronized (server) {
            // The server answers only after the open button's first turn.
            dialog.openButton.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        // The wallet amount must equal the 20 given to the red packet above.
        assertTrue(host.waitFor(() -> server.users.get(me).getJSONObject("diamond_info") != null
                && server.users.get(me).getJSONObject("diamond_info").getIntValue("amount") == 20));
        // After opening, openLayout becomes visible and the dialog stays up.
        assertTrue(host.waitFor(() -> dialog.openLayout.getVisibility() == android.view.View.VISIBLE));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void todayFateListsUsersOfTheOtherSex() {
        DialogHandlers.sendTodayFate(server, me);
        TodayFateDialog dialog = shown(TodayFateDialog.class);
        host.follow();
        // At least one user must reach the list's adapter.
        assertTrue(dialog.recyclerView.getAdapter().getItemCount() > 0);
    }

    @Test
    public void upgradeEventsShowTheirLevel() {
        // Level 5 from level_info is shown as "LV5". The dialog is then dismissed before the medal
        // event is pushed.
        FortuneOrCharmUpgradeDialog fortune = pushed("fortune_upgrade", "{type:'fortune_upgrade_popup', upgrade_info:{level_info:{level:5}, level_color:['#FF0000', '#00FF00']}}",
                FortuneOrCharmUpgradeDialog.class);
        assertEquals("LV5", fortune.levelText.getText().toString());
        fortune.dismiss();
        MedalLightUpRemindDialog medal = pushed("medal_upgrade", "{upgrade_info:{name:'真爱勋章'}}", MedalLightUpRemindDialog.class);
        assertEquals("真爱勋章", medal.levelText.getText().toString());
    }

    @Test
    public void giftShowsOnTheGiftLayer() {
        // A gift shows no dialog, so it is pushed directly and looked for on the current screen's
        // gift layer. The layer may be missing until that screen holds it.
        server.push(me, "gift", JSON.parseObject("{id:1, name:'玫瑰', num:3, gift_position:'normal', type:'normal',"
                + "sender:{id:1001, nickname:'小雨'}, receiver:{id:" + me + ", nickname:'阿杰'}}"));
        assertTrue(host.waitFor(() -> {
            ViewGroup layer = host.current().findViewById(R.id.rl_gift_container);
            return layer != null && layer.findViewById(R.id.tv_sender) != null
                    && "小雨".equals(((TextView) layer.findViewById(R.id.tv_sender)).getText().toString());
        }));
    }

    @Test
    public void callRequestStartsTheCall() {
        // A video request from user 1001 should open the manager's video dialog and make it the
        // current dialog.
        server.push(me, "user_request", JSON.parseObject("{type:'video', user:{id:1001, nickname:'小雨', sex:0}}"));
        assertTrue(host.waitFor(() -> CallDialogManager.getInstance().getVideoDialog() != null
                && CallDialogManager.getInstance().getVideoDialog().isShowing()));
        assertNotNull(CallDialogManager.getInstance().getCurrentDialog());
        // Hanging up must leave the manager with no video dialog.
        CallDialogManager.getInstance().getVideoDialog().hangUp();
        assertTrue(host.waitFor(() -> CallDialogManager.getInstance().getVideoDialog() == null));
    }
}
