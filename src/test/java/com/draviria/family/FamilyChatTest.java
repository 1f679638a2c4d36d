/*
 * Runs the family chat screen against the test server, with other members acting through
 * `FamilyHandlers` and `GroupchatHandlers` calls. Before each test a new user signs in with a
 * fresh phone number and creates a family, a second user joins it, and `FamilyState.myFamilyId` is
 * set to it. `open()` routes to the chat and waits until the server lists this user as present.
 * Helpers such as `send`, `lastText` and `lastType` come from `ChatTest`; `lastMessage()` is
 * overridden so they read this family's newest server message.
 */
package com.draviria.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.bravatro.kiwi.dialog.LantaRenConfirmDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.draviria.family.chat.FamilyChatWidget;
import com.draviria.m.luckybag.LuckBagDialog;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.start.ChatTest;
import family.FamilyState;
import k.i.w.i.m.assemble.activity.KiwiCommondWordsActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyChatActivity;
import k.i.w.i.m.upgrade_remind.FamilyUpgradeRemindDialog;
import server.FamilyHandlers;
import server.GroupchatHandlers;

/**
 * The family chat, opened as the app opens it, with the others acting through the server.
 */
public class FamilyChatTest extends ChatTest {
    /**
     * Counter shared by every test in the class and raised before use, so sign-ins get
     * 13720000001, then 13720000002, and so on.
     */
    private static int phones;
    private int me;
    private int ann;
    private int family;

    /**
     * A new user signs in; they have their family, which Ann joined.
     */
    @Before
    public void signInWithAFamily() {
        signIn(String.valueOf(13720000000L + ++phones));
        me = RuntimeData.getInstance().getUserId();
        // The family name joins the counter with `nanoTime` modulo 1000, for example 家3_417, so
        // names differ between runs.
        family = FamilyHandlers.create(server, me, "家" + phones + "_" + System.nanoTime() % 1000).getIntValue("id");
        ann = FamilyHandlers.newUser(server, "安安").getIntValue("id");
        FamilyHandlers.join(server, ann, family);
        // The app's own-family id is set directly to match what the server now holds.
        FamilyState.myFamilyId = family;
    }

    private FamilyChatWidget open(int familyId) {
        Family bean = new Family();
        bean.setId(familyId);
        FunctionRouter.getInstance().openFamilyChat(bean);
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiFamilyChatActivity));
        FamilyChatWidget chat = host.current().findViewById(k.i.w.i.m.assemble.R.id.widget);
        // The chat counts as open only once the server lists this user in the family's present
        // members.
        assertTrue(host.waitFor(() -> FamilyHandlers.family(server, familyId).getJSONArray("present").contains(me)));
        return chat;
    }

    private static boolean shows(FamilyChatWidget chat, String text) {
        return findText(chat.recyclerView, text) != null;
    }

    @Override
    protected JSONObject lastMessage() {
        return FamilyHandlers.lastMessage(server, family);
    }

    @Test
    public void theOwnFamilysChatShowsHistoryAndPushesAndSendsTextVoicePicturesEmoticonsAndCommonWords() throws Exception {
        // A line said before opening must come in as history; one said after must arrive by push.
        FamilyHandlers.say(server, ann, family, "大家好");
        FamilyChatWidget chat = open(family);
        assertTrue(host.waitFor(() -> shows(chat, "大家好")));
        assertEquals(FamilyHandlers.family(server, family).getString("name"), ((TextView) chat.findViewById(R.id.txt_top_center)).getText().toString());
        FamilyHandlers.say(server, ann, family, "欢迎新人");
        assertTrue(host.waitFor(() -> shows(chat, "欢迎新人")));

        send(chat.chatInput, "你好呀");
        assertTrue(host.waitFor(() -> "你好呀".equals(lastText()) && shows(chat, "你好呀")));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        recordVoice(chat);
        // The recorded clip must reach the server as audio and show in the list labelled as one
        // second.
        assertTrue(host.waitFor(() -> lastType() == Chat.TYPE_AUDIO && shows(chat, "[语音] 1″")));

        savePicture("family.jpg");
        morePanel(chat.chatInput, "相册");
        assertTrue(host.waitFor(() -> host.current() instanceof PictureSelectorActivity));
        clickText((ViewGroup) host.current().getWindow().getDecorView(), "family.jpg");
        // The picture's answer clears the field, so the emoticon is typed only once it is in the list.
        assertTrue(host.waitFor(() -> lastType() == Chat.TYPE_IMAGE && host.current() instanceof KiwiFamilyChatActivity
                && chat.presenter.getChats().get(chat.presenter.getChats().size() - 1).getType() == Chat.TYPE_IMAGE));
        // The server's copy of the picture message gives its size as 40X30.
        assertEquals("40X30", JSON.parseObject(lastMessage().getString("content")).getString("scaling"));

        tapEmoticon(chat, chat.chatInput);
        assertTrue(host.waitFor(() -> lastType() == Chat.TYPE_EMOTICON && shows(chat, "笑出眼泪")));

        // Common words open in their own activity; clicking a line sends it to the family chat.
        chat.findViewById(com.braletia.chatinput.R.id.atv_common_words).performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiCommondWordsActivity));
        ViewGroup words = (ViewGroup) host.current().getWindow().getDecorView();
        assertTrue(host.waitFor(() -> findText(words, "在干嘛呢？") != null));
        clickText(words, "在干嘛呢？");
        assertTrue(host.waitFor(() -> "在干嘛呢？".equals(lastText()) && shows(chat, "在干嘛呢？")));
    }

    @Test
    public void anotherFamilyOpensThroughTheServerAndOneItRefusesLeavesTheChatList() {
        // 2001 is a family this user is not in, so the join bar shows; the server refuses because
        // the user already has a family, and no application is stored.
        FamilyChatWidget visited = open(2001);
        assertTrue(host.waitFor(() -> visited.findViewById(R.id.rl_apply_join).getVisibility() == View.VISIBLE));
        visited.findViewById(R.id.tv_apply_join).performClick();
        assertTrue(host.waitFor(() -> "你已经加入了其他家族".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!FamilyHandlers.family(server, 2001).getJSONArray("applications").contains(me));
        // Spaces the back tap from the previous tap.
        pause(600);
        visited.findViewById(R.id.view_top_left).performClick();
        assertTrue(host.waitFor(() -> !(host.current() instanceof KiwiFamilyChatActivity)));

        FamilyChatWidget own = open(family);
        // Opening the own family puts it into the local chat list.
        assertTrue(host.waitFor(() -> ChatListDM.getFamilyChatList() != null && ChatListDM.getFamilyChatList().getExtInfo().getFamily_id() == family));
        own.findViewById(R.id.view_top_left).performClick();
        assertTrue(host.waitFor(() -> !(host.current() instanceof KiwiFamilyChatActivity)));
        // With the family dissolved on the server and unset locally, routing to it shows the
        // dissolved toast, drops the chat-list entry and keeps the chat screen closed.
        FamilyHandlers.dissolve(server, family);
        FamilyState.myFamilyId = 0;
        Family bean = new Family();
        bean.setId(family);
        FunctionRouter.getInstance().openFamilyChat(bean);
        assertTrue(host.waitFor(() -> "该家族已解散".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(host.waitFor(() -> ChatListDM.getFamilyChatList() == null));
        assertTrue(!(host.current() instanceof KiwiFamilyChatActivity));
    }

    @Test
    public void redPacketsLuckyBagsGiftsAndTheAirDropGoThroughTheServer() {
        // A balance of 2000 pays for the red packet, lucky bag and gift; the second member enters
        // first and is later picked in the gift panel.
        GroupchatHandlers.setBalance(server, me, 2000);
        FamilyHandlers.call(server, ann, "enterFamily", family);
        FamilyChatWidget chat = open(family);

        morePanel(chat.chatInput, "红包");
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog));
        RedPacketDialog packet = (RedPacketDialog) ShadowDialog.getLatestDialog();
        ((EditText) packet.findViewById(com.bravatro.kiwi.R.id.et_amount)).setText("10");
        ((EditText) packet.findViewById(com.bravatro.kiwi.R.id.et_num)).setText("2");
        packet.findViewById(com.bravatro.kiwi.R.id.tv_send).performClick();
        assertTrue(host.waitFor(() -> lastType() == Chat.TYPE_RED_PACKET && shows(chat, "[红包] 恭喜发财，大吉大利 · 点击领取")));

        // After a gap, the lucky bag is picked by name, its grab option chosen and submitted; the
        // result is a lucky-bag message and the bag tag shown.
        pause(1000);
        chat.chatInput.findViewById(com.braletia.chatinput.R.id.iv_lucky_bag).performClick();
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LuckBagDialog
                && findText((ViewGroup) ((LuckBagDialog) ShadowDialog.getLatestDialog()).bagList, "小福袋") != null));
        LuckBagDialog bag = (LuckBagDialog) ShadowDialog.getLatestDialog();
        clickText(bag.grabList, "立即开抢");
        bag.findViewById(com.draviria.m.luckybag.R.id.tv_submmit).performClick();
        assertTrue(host.waitFor(() -> lastType() == Chat.TYPE_LUCKY_BAG && chat.luckyBagTagView.getVisibility() == View.VISIBLE));

        morePanel(chat.chatInput, "送礼物");
        assertTrue(host.waitFor(() -> chat.giftView.getVisibility() == View.VISIBLE && findText(chat.giftView, "安安") != null
                && findText(chat.giftView, "跑车") != null));
        clickText(chat.giftView, "安安");
        clickText(chat.giftView, "跑车");
        chat.giftView.findViewById(com.bravatro.kiwi.R.id.tv_gift_send).performClick();
        assertTrue(host.waitFor(() -> lastType() == Chat.TYPE_GIFT && shows(chat, "送给 安安 跑车 x1")));
        // After the gift the air drop is offered; one tap drops it and a second grabs the gift,
        // each after a gap.
        assertTrue(host.waitFor(() -> "点击投放空投".equals(chat.airDropView.getText().toString())));
        pause(600);
        chat.airDropView.performClick();
        assertTrue(host.waitFor(() -> "空投来了，快抢".equals(chat.airDropView.getText().toString())));
        pause(600);
        chat.airDropView.performClick();
        assertTrue(host.waitFor(() -> "抢到 跑车 x1".equals(chat.airDropView.getText().toString())));
    }

    @Test
    public void membersComingTheLevelUpAndAnExitFromAMicAskedToConfirm() {
        FamilyChatWidget chat = open(family);
        FamilyHandlers.call(server, ann, "enterFamily", family);
        // The other member's entry shows in the coming banner; a server level-up to 2 opens the
        // upgrade dialog reading Lv2.
        assertTrue(host.waitFor(() -> findText(chat.memberComingView, "安安:进入了家族") != null));
        FamilyHandlers.levelUp(server, family, 2);
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FamilyUpgradeRemindDialog && ShadowDialog.getLatestDialog().isShowing()));
        FamilyUpgradeRemindDialog upgrade = (FamilyUpgradeRemindDialog) ShadowDialog.getLatestDialog();
        assertEquals("Lv2", upgrade.levelView.getText().toString());
        upgrade.findViewById(R.id.tv_close).performClick();

        // Creating the voice room needs camera and microphone permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        pause(600);
        chat.findViewById(R.id.iv_create_voice_room).performClick();
        assertTrue(host.waitFor(() -> FamilyHandlers.family(server, family).getJSONObject("voice_room") != null
                && chat.lantaRenView.isRoomShowing()));
        chat.lantaRenView.findViewById(R.id.tv_pick_mic).performClick();
        // Seats are filled by server-side invites sent as this user, first for the other member,
        // then for this user, after which the presenter reports on-mic.
        FamilyHandlers.call(server, me, "mic", family, "userId", ann, "action", "invite");
        FamilyHandlers.call(server, me, "mic", family, "userId", me, "action", "invite");
        assertTrue(host.waitFor(() -> chat.presenter.isOnMic()));
        pause(600);
        // Leaving while on a mic asks for confirmation; confirming closes the screen, frees the
        // seat and removes the user from present.
        chat.findViewById(R.id.view_top_left).performClick();
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LantaRenConfirmDialog && ShadowDialog.getLatestDialog().isShowing()));
        LantaRenConfirmDialog confirm = (LantaRenConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出后将离开麦位，确认要退出吗？", confirm.contentView.getText().toString());
        confirm.confirmButton.performClick();
        assertTrue(host.waitFor(() -> !(host.current() instanceof KiwiFamilyChatActivity)));
        assertTrue(host.waitFor(() -> !FamilyHandlers.family(server, family).getJSONObject("voice_room").getJSONArray("seats").contains(me)));
        assertTrue(!FamilyHandlers.family(server, family).getJSONArray("present").contains(me));
    }
}
