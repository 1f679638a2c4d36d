/*
 * Drives the app's call dialog through whole calls against the in-process server, whose
 * CallHandlers act for the other party: outgoing calls start through FunctionRouter, incoming ones
 * start on the server, and the tests then follow the accept, reject, timeout, close, minimise,
 * gift, balance and beauty paths. Each test signs in the same account with camera and microphone
 * granted. The After step hangs up any dialog that CallDialogManager still holds, so no call
 * carries into the next test. Connecting follows a fixed order: the peer accepts, the dialog
 * receives a channel number, then the peer joins that channel, and only then is the dialog
 * connected.
 */
package com.app.calldialog.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.app.util.SoundManager;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.faceunity.FURenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.start.AppTest;
import app.voicecall.CallDialogManager;
import floatview.FloatWindowManager;
import permission.PermissionManager;
import server.CallHandlers;

/**
 * Calls between the signed-in user and another who acts through the server.
 */
public class VideoChatDialogTest extends AppTest {
    /**
     * Server id of the other party in every call here; outgoing calls pass the nickname 小雨 with
     * it, and incoming calls are expected to show that same name.
     */
    private static final int PEER = 1001;
    /**
     * Read after signIn so it is the server's id for this account; the call settings asserted
     * below are stored under keys that begin with it.
     */
    private int me;

    @Before
    public void signInAndAllowCamera() {
        // Without the diamonds that tests before may have left him, as seeded.
        user("13900000002").remove("diamond_info");
        // Signing in comes after the removal, so the session starts from an account with no
        // diamond_info; lowBalanceWarnsDuringTheCall sets its own amount.
        signIn("13900000002");
        me = RuntimeData.getInstance().getUserId();
        // Granted here so dialogs do not wait on a permission request;
        // callWaitingForPermissionIsLetGoWhenCancelled denies the camera again for its own case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void endCall() {
        // A test that stops mid-call would leave its dialog in CallDialogManager, and the next
        // test would then hit the busy path; waiting until the manager holds none closes that gap.
        if (dialog() != null) {
            dialog().hangUp();
            host.waitFor(() -> dialog() == null);
        }
    }

    private VideoChatDialog dialog() {
        // Read fresh on every call instead of kept, because a restored call is a different dialog
        // object and an ended call leaves null.
        return CallDialogManager.getInstance().getVideoDialog();
    }

    private JSONObject serverCall(String id) {
        // The server's record of the call, with its action, receiver and events; it is read again
        // each time so each wait sees the latest action.
        return CallHandlers.get(server, id);
    }

    /**
     * Whether the text shows somewhere under the view.
     */
    private static boolean shows(View view, String text) {
        // A TextView counts only when isShown (it and its ancestors are visible) and its text
        // matches exactly, so "玫瑰" does not match "玫瑰 x1" and hidden buttons such as 拒绝 are not
        // found.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        // Searches depth-first through the children and stops at the first match; a view that is
        // neither a TextView nor a group gives false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void idle(int seconds) {
        // Moves Robolectric's main-looper clock forward and runs the delayed tasks that fall due,
        // which is how the 7-second, 29 + 2-second and 10 + 60-second waits below happen without
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static User user(int id, String name) {
        // Only the id and nickname are set, which is all showUserRequest is given here.
        User user = new User();
        user.setId(id);
        user.setNickname(name);
        return user;
    }

    /**
     * Calls the peer from the router, as the profile and chat screens do; gives the call's id.
     */
    private String callPeer(String type) {
        FunctionRouter.getInstance().showUserRequest(user(PEER, "小雨"), type);
        // The dialog can show before the server has answered with an id (as in the permission
        // case, where the id stays empty), so the wait also covers the id.
        assertTrue(host.waitFor(() -> dialog() != null && dialog().isShowing() && dialog().callData.getId() != null));
        return dialog().callData.getId();
    }

    /**
     * The peer accepts on their app and joins the channel.
     */
    private VideoChatDialog connect(String id) {
        // The accept must reach the dialog and give it a channel number before the peer can join;
        // the peer's inChannel(true) is what leads to connected.
        CallHandlers.change(server, PEER, id, "accept");
        assertTrue(host.waitFor(() -> dialog().callData.isAccept() && dialog().callData.getChannel_no() != null));
        CallHandlers.inChannel(server, dialog().callData.getChannel_no(), PEER, true);
        assertTrue(host.waitFor(() -> dialog().connected));
        return dialog();
    }

    private void hangUp(VideoChatDialog call) {
        // Child 0 of topInfoView is the hang-up control; once the dialog has gone, the peer also
        // leaves the channel so the server's channel state does not carry the peer into a later
        // call.
        call.topInfoView.getChildAt(0).performClick();
        assertTrue(host.waitFor(() -> !call.isShowing() && dialog() == null));
        CallHandlers.inChannel(server, call.callData.getChannel_no(), PEER, false);
    }

    @Test
    public void outgoingCallRingsConnectsKeepsTogglesAndHangsUp() {
        String id = callPeer("video");
        assertEquals("call", serverCall(id).getString("action"));
        assertEquals(PEER, serverCall(id).getJSONObject("receiver").getIntValue("id"));
        assertTrue(shows(dialog().rootView, "取消"));
        assertTrue(SoundManager.getInstance().isCallLevel());

        VideoChatDialog call = connect(id);
        assertFalse(SoundManager.getInstance().isCallLevel());
        // The timer reaching 00:02 shows the connected call keeps running, and the server then has
        // a connected event in the call's events.
        assertTrue(host.waitFor(() -> shows(call.rootView, "00:02")));
        assertTrue(serverCall(id).getJSONArray("events").toString().contains("connected"));
        // The first three function buttons toggle microphone, speaker and camera; their labels
        // flip and each state is stored under a preference key prefixed with the user's id.
        for (int i = 0; i < 3; i++) {
            call.functionView.getChildAt(i).performClick();
        }
        assertTrue(shows(call.functionView, "开麦"));
        assertTrue(shows(call.functionView, "免提"));
        assertTrue(shows(call.functionView, "开摄像头"));
        assertTrue(SPManager.getInstance().getBoolean(me + "mute_audio", false));
        assertFalse(SPManager.getInstance().getBoolean(me + "open_audio_speaker", true));
        assertTrue(SPManager.getInstance().getBoolean(me + "open_camera", false));

        hangUp(call);
        assertTrue(host.waitFor(() -> "close".equals(serverCall(id).getString("action"))));

        // A new call starts with the stored settings: audio muted, speaker off, local video muted.
        // The peer then rejects it so no call is left for endCall.
        String next = callPeer("video");
        assertTrue(dialog().localAudioMuted && !dialog().speakerOn && dialog().localVideoMuted);
        CallHandlers.change(server, PEER, next, "reject");
    }

    @Test
    public void outgoingCallEndsWhenRefusedOrNotAnswered() {
        String id = callPeer("video");
        VideoChatDialog call = dialog();
        CallHandlers.change(server, PEER, id, "reject");
        assertTrue(host.waitFor(() -> !call.isShowing() && dialog() == null));
        assertEquals("对方拒绝了你的通话请求", ShadowToast.getTextOfLatestToast());

        // The second call is audio, so both call types are checked on the reject and timeout
        // endings, each with its own toast.
        String second = callPeer("audio");
        VideoChatDialog audio = dialog();
        CallHandlers.change(server, PEER, second, "timeout");
        assertTrue(host.waitFor(() -> !audio.isShowing() && dialog() == null));
        assertEquals("对方无应答", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callWaitingForPermissionIsLetGoWhenCancelled() {
        // With the camera denied, the dialog opens but stays without a server call id, waiting on
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        FunctionRouter.getInstance().showUserRequest(user(PEER, "小雨"), "video");
        assertTrue(host.waitFor(() -> dialog() != null && dialog().isShowing()));
        VideoChatDialog call = dialog();
        assertTrue(TextUtils.isEmpty(call.callData.getId()));
        // Child 0 of answerView cancels here; after that PermissionManager holds no
        // pendingCallback, so a later grant cannot start the call.
        call.answerView.getChildAt(0).performClick();
        assertTrue(host.waitFor(() -> !call.isShowing() && dialog() == null));
        assertNull(PermissionManager.getInstance().pendingCallback);
    }

    @Test
    public void incomingCallIsAcceptedAndEndedByThePeer() {
        // The server starts the call from the peer to the signed-in user, and the app opens the
        // dialog for it.
        String id = CallHandlers.call(server, PEER, me, "video").getString("id");
        assertTrue(host.waitFor(() -> dialog() != null && dialog().isShowing()));
        VideoChatDialog call = dialog();
        assertTrue(shows(call.rootView, "接听"));
        assertTrue(shows(call.rootView, "小雨"));
        assertTrue(SoundManager.getInstance().isCallLevel());
        // Child 1 of answerView accepts, and child 0 rejects (see
        // incomingCallIsRejectedOrTimesOut); accepting changes the server action and connects
        // RtcManager before the peer joins.
        call.answerView.getChildAt(1).performClick();
        assertTrue(host.waitFor(() -> "accept".equals(serverCall(id).getString("action"))
                && call.callData.getChannel_no() != null && agora.RtcManager.getInstance().isConnected()));
        CallHandlers.inChannel(server, call.callData.getChannel_no(), PEER, true);
        assertTrue(host.waitFor(() -> call.connected));
        idle(7);
        // Seven idle seconds after connecting, the dialog is immersive.
        assertTrue(call.immersive);
        // A tap on the screen brings the connected call's buttons back, not the answer buttons.
        call.rootLayout.performClick();
        assertFalse(call.immersive);
        assertFalse(shows(call.rootView, "拒绝"));
        // The peer closes and leaves the channel; the dialog goes and RtcManager disconnects.
        CallHandlers.change(server, PEER, id, "close");
        CallHandlers.inChannel(server, call.callData.getChannel_no(), PEER, false);
        assertTrue(host.waitFor(() -> !call.isShowing() && dialog() == null));
        assertFalse(agora.RtcManager.getInstance().isConnected());
    }

    @Test
    public void incomingCallIsRejectedOrTimesOut() {
        String id = CallHandlers.call(server, PEER, me, "audio").getString("id");
        assertTrue(host.waitFor(() -> dialog() != null && dialog().isShowing()));
        VideoChatDialog call = dialog();
        call.answerView.getChildAt(0).performClick();
        assertTrue(host.waitFor(() -> !call.isShowing() && dialog() == null));
        assertTrue(host.waitFor(() -> "reject".equals(serverCall(id).getString("action"))));

        String second = CallHandlers.call(server, PEER, me, "video").getString("id");
        assertTrue(host.waitFor(() -> dialog() != null && dialog().isShowing()));
        VideoChatDialog unanswered = dialog();
        // At 29 seconds the unanswered call still rings; by 31 it has closed, and the server
        // records timeout rather than reject.
        idle(29);
        assertTrue(unanswered.isShowing());
        idle(2);
        assertTrue(host.waitFor(() -> !unanswered.isShowing() && dialog() == null));
        assertTrue(host.waitFor(() -> "timeout".equals(serverCall(second).getString("action"))));
    }

    @Test
    public void minimisedCallComesBackAndASecondCallIsTurnedAway() {
        VideoChatDialog call = connect(callPeer("video"));
        // Overlay permission is set before the tap, because child 5 of functionView minimises the
        // call into a float window only when drawing overlays is allowed.
        ShadowSettings.setCanDrawOverlays(true);
        call.functionView.getChildAt(5).performClick();
        assertFalse(call.isShowing());
        assertTrue(FloatWindowManager.getByTag("floatwindow_call_dialog_tag").isShowing());
        // The local camera view is re-parented into the float window rather than dropped.
        assertTrue(call.localSurfaceView.getParent() != null);

        call.localSurfaceView.getRootView().performClick();
        // Tapping the float window restores the call as a new dialog object, still connected and
        // flagged narrow, and the float window is removed.
        assertTrue(host.waitFor(() -> dialog() != call && dialog().isShowing()));
        VideoChatDialog restored = dialog();
        assertTrue(restored.connected && restored.callData.isNarrowDialog());
        assertNull(FloatWindowManager.getByTag("floatwindow_call_dialog_tag"));

        JSONObject third = new JSONObject();
        third.put("nickname", "小美");
        third.put("sex", 0);
        int thirdId = server.addUser(third).getIntValue("id");
        // A third user's call while this one is on is rejected by the app on the server, and the
        // current dialog stays.
        String second = CallHandlers.call(server, thirdId, me, "video").getString("id");
        assertTrue(host.waitFor(() -> "reject".equals(serverCall(second).getString("action"))));
        assertTrue(restored.isShowing());
        hangUp(restored);
    }

    @Test
    public void busyCallBlocksOtherCallsAndRooms() {
        VideoChatDialog call = connect(callPeer("video"));
        String id = call.callData.getId();
        FunctionRouter.getInstance().openBeautySetting();
        host.follow();
        // Opening beauty settings during a call gives the busy toast. The toast is reset before
        // the next attempt, so the second assertion sees a fresh toast from the new call request.
        assertEquals("正在通话中，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(call.isShowing());
        ShadowToast.reset();
        FunctionRouter.getInstance().showUserRequest(user(1003, "别人"), "audio");
        assertEquals("正在通话中，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The refused request leaves the current dialog's id unchanged.
        assertEquals(id, CallDialogManager.getInstance().getCurrentDialog().getId());
        hangUp(call);
    }

    @Test
    public void giftsAndTopicsComeFromTheServer() {
        VideoChatDialog call = connect(callPeer("audio"));
        // Child 4 of functionView opens the gift panel, whose gifts, such as 玫瑰, come from the
        // server.
        call.functionView.getChildAt(4).performClick();
        assertTrue(host.waitFor(() -> shows(call.giftView, "玫瑰")));
        clickText(call.giftView, "玫瑰");
        call.giftView.findViewById(com.bravatro.kiwi.R.id.tv_gift_send).performClick();
        // Sending shows "玫瑰 x1" in the call, and the server stores it in the peer's
        // received_gifts.
        assertTrue(shows(call.rootView, "玫瑰 x1"));
        assertTrue(host.waitFor(() -> server.users.get(PEER).getJSONArray("received_gifts") != null
                && server.users.get(PEER).getJSONArray("received_gifts").toString().contains("玫瑰")));

        // A gift from the peer appears in giftContainer with the peer's name as sender.
        CallHandlers.sendGift(server, PEER, me, 3);
        assertTrue(host.waitFor(() -> call.giftContainer.findViewById(com.bravatro.kiwi.R.id.tv_sender) != null
                && shows(call.giftContainer, "小雨")));

        // Child 3 of connectInfoView moves to the next topic from the server, so two taps give two
        // different topics.
        call.connectInfoView.getChildAt(3).performClick();
        assertTrue(host.waitFor(() -> shows(call.connectInfoView, "聊聊最近看过的电影")));
        call.connectInfoView.getChildAt(3).performClick();
        assertTrue(host.waitFor(() -> shows(call.connectInfoView, "说说你的家乡")));
        hangUp(call);
    }

    @Test
    public void lowBalanceWarnsDuringTheCall() {
        JSONObject diamonds = new JSONObject();
        // 150 diamonds before the call; the asserts below trace 150 → 90 when the first warning
        // shows after 10 seconds, then 90 → 30 after 60 more.
        diamonds.put("amount", 150);
        server.users.get(me).put("diamond_info", diamonds);
        VideoChatDialog call = connect(callPeer("audio"));
        idle(10);
        assertTrue(host.waitFor(() -> shows(call.topInfoView, "余额即将不足，点击充值")));
        assertEquals(90, diamonds.getIntValue("amount"));
        clickText(call.topInfoView, "余额即将不足，点击充值");
        // Tapping the warning opens RechargeDialog, which shows the balance at that time, 90.
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog && "当前钻石：90".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.app.calldialog.R.id.tv_content)).getText().toString())));
        ShadowDialog.getLatestDialog().dismiss();
        idle(60);
        // The second warning is a BalanceInsufficientDialog saying the call will end, and the
        // amount is then 30.
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BalanceInsufficientDialog));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("余额不足，通话即将结束", ((TextView) warning.findViewById(com.app.calldialog.R.id.tv_content)).getText().toString());
        assertEquals(30, diamonds.getIntValue("amount"));
        warning.dismiss();
        hangUp(call);
    }

    @Test
    public void beautySettingsChangeTheRenderer() {
        VideoChatDialog call = connect(callPeer("video"));
        // cameraSettingView opens the beauty dialog, whose slider starts at 100 for the selected
        // item.
        call.cameraSettingView.performClick();
        assertTrue(call.beautyDialog.isShowing());
        SeekBar slider = call.beautyDialog.findViewById(com.app.calldialog.R.id.sb_beauty);
        assertEquals(100, slider.getProgress());
        ViewGroup items = call.beautyDialog.findViewById(com.app.calldialog.R.id.ll_beauty_items);
        // Item 2 selects a setting at 50; one DPAD_RIGHT step moves it to 51, which is written to
        // FURenderer.redness and the "redness" preference, while smoothness stays at 100.
        items.getChildAt(2).performClick();
        assertEquals(50, slider.getProgress());
        slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(51, FURenderer.redness);
        assertEquals(100, FURenderer.smoothness);
        assertEquals(51, SPManager.getInstance().getInt("redness", 0));
        BeautyOptionsDialog beauty = call.beautyDialog;
        hangUp(call);
        // Hanging up also dismisses the beauty dialog, which is why it was kept in a local before
        // the call ended.
        assertFalse(beauty.isShowing());
    }
}
