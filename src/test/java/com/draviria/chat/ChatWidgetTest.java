/*
 * Runs the one-to-one chat screen against the test server; the peer's actions are direct server
 * calls made in its name. Each test signs in, then opens the chat with `openChat()`, which waits
 * until the peer's name shows in the title. It acts through views and checks up to three places:
 * the server history through `sent()`, the visible texts through `shown()`, and the local store
 * through `ChatMsgDM.findPage` keyed by the negated peer id. `pause()` spaces taps apart.
 * `pickMore()` and `pickMenu()` drive the more panel and the title menu.
 */
package com.draviria.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.bravatro.assemble.activity.ReportActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.start.AppTest;
import k.i.w.i.m.assemble.activity.KiwiChatActivity;

/**
 * The one-to-one chat, opened through the router, with 小雨 (1001) acting through the server.
 */
public class ChatWidgetTest extends AppTest {
    /**
     * Server id of the chat partner; negated, it also keys the partner's page in `ChatMsgDM`.
     */
    private static final int PEER = 1001;
    private int me;

    @Before
    public void signInAsAJie() {
        signIn("13900000002");
        me = RuntimeData.getInstance().getUserId();
    }

    private Activity openChat() {
        FunctionRouter.getInstance().openChatWithUser(PEER);
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiChatActivity));
        Activity chat = host.current();
        assertTrue(host.waitFor(() -> "小雨".equals(text(chat, R.id.txt_top_center))));
        return chat;
    }

    /**
     * Sends as the peer, so the message reaches this user from outside the screen; content is the
     * raw JSON string the type expects, e.g. {"content":"..."} for type 0.
     */
    private JSONObject peerSends(int type, String content) {
        JSONObject request = new JSONObject();
        request.put("receiver_id", me);
        request.put("type", type);
        request.put("content", content);
        return server.call(PEER, "/api/chat/send", request);
    }

    /**
     * The newest message of the type that this user sent to 小雨, or null.
     */
    private JSONObject sent(int type, long after) {
        JSONObject request = new JSONObject();
        request.put("user_id", PEER);
        JSONArray chats = server.call(me, "/api/chat/history", request).getJSONArray("chats");
        // Walks backwards so the newest match comes first; the sender and `created_at` checks skip
        // the peer's messages and anything from before the given time, such as start taken just
        // before the action.
        for (int i = chats.size() - 1; i >= 0; i--) {
            JSONObject chat = chats.getJSONObject(i);
            if (chat.getIntValue("type") == type && chat.getJSONObject("sender").getIntValue("id") == me
                    && chat.getLongValue("created_at") > after) {
                return chat;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * `isShown` also checks every ancestor, so texts inside hidden containers are left out; the
     * rest are added in view order.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static List<String> shown(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /**
     * Matches text anywhere within a `TextView`, not only at its start, so a short label such as
     * 2" is found inside a longer one.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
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

    private void sendText(Activity chat, String text) {
        ((TextView) chat.findViewById(R.id.et_content)).setText(text);
        chat.findViewById(R.id.tv_send).performClick();
    }

    /**
     * Opens the more panel, then clicks the grid child at the position, passing it as both
     * position and id. Here 0 and 1 lead to the picture picker, while 4 and 3 send types 16 and
     * 15.
     */
    private void pickMore(Activity chat, int position) {
        chat.findViewById(R.id.iv_show_bottom).performClick();
        GridView grid = chat.findViewById(R.id.gv_more_panel);
        assertEquals(View.VISIBLE, grid.getVisibility());
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /**
     * Waits out the tap spacing, then clicks, in the newest dialog, the first text containing the
     * label; that dialog must be showing.
     */
    private void pickMenu(String item) {
        pause();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        withText(menu.getWindow().getDecorView(), item).performClick();
    }

    /**
     * Fast taps are refused, so each action waits a little after the last.
     */
    private void pause() {
        // Both clocks must pass their marks, 900 ms of wall time and 600 ms of uptime, so a gap
        // check based on either clock sees the wait.
        long end = System.currentTimeMillis() + 900;
        long clock = SystemClock.uptimeMillis() + 600;
        host.waitFor(() -> System.currentTimeMillis() > end && SystemClock.uptimeMillis() > clock);
    }

    @Test
    public void opensWithThePeerAndTheHistory() {
        // `nanoTime` makes the text unique, so no other message in the same history can satisfy
        // the check.
        String text = "历史消息" + System.nanoTime();
        peerSends(0, "{\"content\":\"" + text + "\"}");
        Activity chat = openChat();
        assertTrue(host.waitFor(() -> shown(chat.findViewById(R.id.recyclerview)).contains(text)));
    }

    @Test
    public void textIsSentStoredAndShownButEmptyTextIsNot() {
        Activity chat = openChat();
        long start = System.currentTimeMillis();
        TextView input = chat.findViewById(R.id.et_content);
        input.setText("   ");
        // Blank input hides the send button, so the keyboard's send action is tried instead; after
        // a pause nothing new of type 0 is on the server.
        assertEquals(View.GONE, chat.findViewById(R.id.tv_send).getVisibility());
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        pause();
        assertEquals(null, sent(0, start));
        String text = "你好" + System.nanoTime();
        sendText(chat, text);
        assertTrue(host.waitFor(() -> shown(chat.findViewById(R.id.recyclerview)).contains(text)));
        JSONObject sent = sent(0, start);
        assertTrue(sent.getString("content").contains(text));
        // The newest local row for the peer must carry the server message's id and `created_at`.
        ChatMsgDM stored = ChatMsgDM.findPage(-PEER, 0, 1).get(0);
        assertEquals(sent.getIntValue("id"), stored.getId());
        assertEquals(sent.getLongValue("created_at"), stored.getCreated_at());
        // A successful send clears the input.
        assertEquals("", text(chat, R.id.et_content));
    }

    @Test
    public void thePeersMessageArrivesByPush() {
        Activity chat = openChat();
        String text = "在吗" + System.nanoTime();
        peerSends(0, "{\"content\":\"" + text + "\"}");
        assertTrue(host.waitFor(() -> shown(chat.findViewById(R.id.recyclerview)).contains(text)));
    }

    @Test
    public void pullingDownLoadsOlderMessages() {
        String first = "第一条" + System.nanoTime();
        peerSends(0, "{\"content\":\"" + first + "\"}");
        // 25 messages in all; the local store must hold the last one before the chat opens, and
        // the opening view leaves the first one out.
        for (int i = 0; i < 24; i++) {
            peerSends(0, "{\"content\":\"后来" + i + "\"}");
        }
        assertTrue(host.waitFor(() -> ChatMsgDM.findPage(-PEER, 0, 1).stream().anyMatch(m -> m.getContent().contains("后来23"))));
        Activity chat = openChat();
        View list = chat.findViewById(R.id.recyclerview);
        assertTrue(host.waitFor(() -> shown(list).contains("后来23")));
        assertFalse(shown(list).contains(first));
        View pull = chat.findViewById(R.id.prl);
        // Each poll scrolls to the top while the list can still scroll up. Once it can't, a
        // 300-pixel downward drag (y from 100 to 400) on the pull layout asks for older messages.
        assertTrue(host.waitFor(() -> {
            if (list.canScrollVertically(-1)) {
                ((androidx.recyclerview.widget.RecyclerView) list).scrollToPosition(0);
                return false;
            }
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
            return true;
        }));
        assertTrue(host.waitFor(() -> shown(list).contains(first)));
    }

    @Test
    public void picturesAreSentFromTheGalleryAndTheCamera() throws Exception {
        // A 40×30 JPEG is written to the public DCIM folder, so the picker lists it by file name.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File photo = new File(dir, "cat.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity chat = openChat();
        long start = System.currentTimeMillis();
        pickMore(chat, 0);
        assertTrue(host.waitFor(() -> host.current() instanceof PictureSelectorActivity));
        ((View) withText(host.current().getWindow().getDecorView(), "cat.jpg").getParent()).performClick();
        assertTrue(host.waitFor(() -> sent(1, start) != null));
        JSONObject image = JSONObject.parseObject(sent(1, start).getString("content"));
        // The server keeps width X height as scaling, and the uploaded file is the same length as
        // the local one.
        assertEquals("40X30", image.getString("scaling"));
        assertEquals(photo.length(), server.file(image.getString("big_url")).length);

        // The gallery message's time becomes the lower bound for the camera send, so the next
        // `sent()` can't return the first picture.
        long camera = sent(1, start).getLongValue("created_at");
        assertTrue(host.waitFor(() -> host.current() == chat));
        pickMore(chat, 1);
        assertTrue(host.waitFor(() -> host.current() instanceof PictureSelectorActivity));
        withText(host.current().getWindow().getDecorView(), "拍照").performClick();
        assertTrue(host.waitFor(() -> sent(1, camera) != null));
        assertEquals("720X960", JSONObject.parseObject(sent(1, camera).getString("content")).getString("scaling"));
        assertTrue(host.waitFor(() -> ChatMsgDM.findPage(-PEER, 0, 1).get(0).isImage()));
    }

    /**
     * Presses, lets `elapsedRealtime` advance by millis while the host loop runs, then releases;
     * both events carry time 0, so only the clock between them sets the hold length.
     */
    private void hold(View button, long millis) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        long end = SystemClock.elapsedRealtime() + millis;
        host.waitFor(() -> SystemClock.elapsedRealtime() >= end);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void voiceIsRecordedAndSentUnlessTooShort() {
        // Recording needs the microphone permission granted on the shadow application first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity chat = openChat();
        long start = System.currentTimeMillis();
        chat.findViewById(R.id.iv_voice).performClick();
        View button = chat.findViewById(R.id.btn_voice);
        assertEquals(View.VISIBLE, button.getVisibility());
        // A 300 ms hold sends nothing; a 1500 ms hold sends type 4 with a duration of at least the
        // hold.
        hold(button, 300);
        pause();
        assertEquals(null, sent(4, start));
        hold(button, 1500);
        assertTrue(host.waitFor(() -> sent(4, start) != null));
        JSONObject audio = JSONObject.parseObject(sent(4, start).getString("content"));
        assertTrue(audio.getLongValue("duration") >= 1500);
        byte[] file = server.file(audio.getString("audio_url"));
        // The upload is a WAV file: it begins with RIFF and is longer than the 44-byte header.
        assertEquals("RIFF", new String(file, 0, 4));
        assertTrue(file.length > 44);
    }

    @Test
    public void aReceivedVoiceMessagePlaysAndIsMarkedHeard() {
        // Every `MediaPlayer` source reports 2000 ms, so the 100 uploaded bytes play as a
        // two-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        JSONObject upload = new JSONObject();
        upload.put("name", "hi.wav");
        upload.put("data", Base64.getEncoder().encodeToString(new byte[100]));
        String url = server.call(PEER, "/api/upload", upload).getString("url");
        Activity chat = openChat();
        peerSends(4, "{\"audio_url\":\"" + url + "\",\"duration\":2000}");
        View list = chat.findViewById(R.id.recyclerview);
        assertTrue(host.waitFor(() -> shown(list).contains("2\"")));
        View row = withText(list, "2\"");
        View sound = ((ViewGroup) row.getParent()).findViewById(R.id.iv_audio_sound);
        // The 2000 ms clip is labelled 2", and `iv_readed` beside it is visible before playback.
        assertTrue(((View) row.getParent()).findViewById(R.id.iv_readed).isShown());
        ((View) row.getParent().getParent()).performClick();
        assertTrue(host.waitFor(sound::isSelected));
        assertTrue(host.waitFor(() -> !sound.isSelected()));
        assertEquals(10, ChatMsgDM.findPage(-PEER, 0, 1).get(0).getStatus());
    }

    @Test
    public void diceAndGuessingGameAreThrownByTheServer() {
        Activity chat = openChat();
        long start = System.currentTimeMillis();
        pickMore(chat, 4);
        assertTrue(host.waitFor(() -> sent(16, start) != null));
        // Type 16 content carries a result from 1 to 6, which the list shows as text with that
        // number.
        int dice = JSONObject.parseObject(sent(16, start).getString("content")).getIntValue("result");
        assertTrue(dice >= 1 && dice <= 6);
        assertTrue(host.waitFor(() -> shown(chat.findViewById(R.id.recyclerview)).contains("骰子：" + dice + "点")));
        pause();
        // Type 15 is sent after a pause, and only its display prefix is checked.
        pickMore(chat, 3);
        assertTrue(host.waitFor(() -> sent(15, start) != null));
        assertTrue(host.waitFor(() -> shown(chat.findViewById(R.id.recyclerview)).stream().anyMatch(s -> s.startsWith("猜拳："))));
    }

    @Test
    public void theMenuFollowsBlocksReportsAndOpensTheProfile() {
        Activity chat = openChat();
        // `mine` is the live server record, so the follow and block changes show in it directly.
        JSONObject mine = server.users.get(me);
        chat.findViewById(R.id.view_top_right).performClick();
        pickMenu("关注");
        assertTrue(host.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(mine.getJSONArray("follow_ids").contains(PEER));
        pause();
        chat.findViewById(R.id.view_top_right).performClick();
        // After following, the reopened menu contains the cancel-follow item.
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消关注"));
        pickMenu("拉黑");
        assertTrue(host.waitFor(() -> "已拉黑".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(mine.getJSONArray("black_ids").contains(PEER));
        // Removing `black_ids` takes the block off the server record before the next menu action.
        mine.remove("black_ids");
        pause();
        chat.findViewById(R.id.view_top_right).performClick();
        pickMenu("举报");
        // Report starts from the application context, while view profile starts for a result from
        // the chat; the last call takes the application's next recorded start as well.
        assertEquals(ReportActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        pause();
        chat.findViewById(R.id.view_top_right).performClick();
        pickMenu("查看资料");
        assertEquals(UserDetailActivity.class.getName(), shadowOf(chat).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theCallButtonOffersVideoAndVoiceCalls() {
        Activity chat = openChat();
        chat.findViewById(R.id.iv_call).performClick();
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        List<String> items = shown(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(items.toString(), items.contains("视频通话") && items.contains("语音通话"));
    }

    @Test
    public void theGiftButtonOpensTheGiftPanel() {
        Activity chat = openChat();
        chat.findViewById(R.id.iv_gift).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.giftview).getVisibility());
        pause();
    }

    @Test
    public void theInputBarsPanelsAndDraft() {
        Activity chat = openChat();
        TextView input = chat.findViewById(R.id.et_content);
        chat.findViewById(R.id.iv_emoticon).performClick();
        View panel = chat.findViewById(R.id.el_emoticon_panel);
        assertTrue(host.waitFor(panel::isShown));
        // Two emoticons are typed and the delete key removes the last, leaving only the first.
        withText(panel, "😀").performClick();
        withText(panel, "😂").performClick();
        chat.findViewById(R.id.iv_emoticon_delete).performClick();
        assertEquals("😀", input.getText().toString());
        chat.findViewById(R.id.iv_show_bottom).performClick();
        GridView grid = chat.findViewById(R.id.gv_more_panel);
        assertTrue(host.waitFor(grid::isShown));
        // The more panel has five entries, and opening it hides the emoticon panel.
        assertEquals(5, grid.getAdapter().getCount());
        assertFalse(panel.isShown());

        // Text left unsent is kept as a draft and is back in the field when the chat is opened
        // again.
        input.setText("没说完的话");
        chat.findViewById(R.id.view_top_left).performClick();
        assertTrue(host.waitFor(() -> !(host.current() instanceof KiwiChatActivity)));
        Activity again = openChat();
        assertEquals("没说完的话", text(again, R.id.et_content));
    }
}
