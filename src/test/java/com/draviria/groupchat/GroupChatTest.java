/*
 * Exercises the group chat ("square") screens under Robolectric against the in-process test
 * server. Before each test the same user signs in and squares 501 and 502 are emptied, so no
 * messages, mutes or kicks carry over from earlier tests. Each test sets up members and messages
 * through `GroupchatHandlers`, opens the group with `open`, and waits with `host.waitFor` for the
 * screen and the server to agree. The text, voice, picture and emoticon sending helpers come from
 * `ChatTest`, and `lastMessage` is pointed at square 501 for the server-side checks.
 */
package com.draviria.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.app.dialog.TwoButtonDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.GroupChat;
import com.bravatro.kiwi.dialog.LantaRenUserCategoryDialog;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.draviria.groupchat.chat.GroupChatWidget;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.start.ChatTest;
import k.i.w.i.m.assemble.activity.KiwiChatActivity;
import k.i.w.i.m.assemble.activity.KiwiGroupChatActivity;
import k.i.w.i.m.assemble.activity.KiwiGroupMembersActivity;
import k.i.w.i.m.assemble.activity.KiwiTopicSquareListActivity;
import server.GroupchatHandlers;

/**
 * The group chat, opened as the app opens it, with the others acting through the server.
 */
public class GroupChatTest extends ChatTest {
    /**
     * Group and user ids known to the test server: two squares and the user 小雨.
     */
    private static final int SQUARE = 501;
    private static final int NIGHT = 502;
    private static final int XIAOYU = 1001;
    private int me;

    @Before
    public void signInAsAJie() {
        // Every test signs in with the same number, so `me` is the same user each time.
        signIn("13900000002");
        me = RuntimeData.getInstance().getUserId();
        // Clears both squares so each test starts from an empty history and member list.
        GroupchatHandlers.emptyGroup(server, SQUARE);
        GroupchatHandlers.emptyGroup(server, NIGHT);
    }

    private GroupChatWidget open(int groupId) {
        // As a list of the squares hands it over.
        GroupChat group = GroupchatHandlers.group(server, groupId).toJavaObject(GroupChat.class);
        // Builds the bean from the server's record of the group and opens it the way a list of
        // squares hands one over.
        FunctionRouter.getInstance().openGroupChat(group);
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiGroupChatActivity));
        GroupChatWidget chat = host.current().findViewById(k.i.w.i.m.assemble.R.id.widget);
        // Waits until the server lists the user as present, so messages sent later in a test
        // arrive after the entry.
        assertTrue(host.waitFor(() -> GroupchatHandlers.group(server, groupId).getJSONArray("present").contains(me)));
        return chat;
    }

    private static boolean shows(GroupChatWidget chat, String text) {
        // Searches only the message list, not the title or input.
        return findText(chat.recyclerView, text) != null;
    }

    @Test
    public void theGroupShowsItsTitleBannerAndHistoryAndOthersMessagesArrive() {
        GroupchatHandlers.enter(server, XIAOYU, SQUARE);
        GroupchatHandlers.say(server, XIAOYU, SQUARE, "大家好", "");
        GroupChatWidget chat = open(SQUARE);
        assertEquals("快乐广场", ((TextView) chat.findViewById(R.id.txt_top_center)).getText().toString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.fl_bannner).getVisibility());
        assertTrue(host.waitFor(() -> shows(chat, "大家好")));

        GroupchatHandlers.say(server, XIAOYU, SQUARE, "欢迎阿杰", "");
        assertTrue(host.waitFor(() -> shows(chat, "欢迎阿杰")));
        GroupchatHandlers.say(server, XIAOYU, SQUARE, "@阿杰 你好", me + ",");
        // A message whose `at_user_ids` holds this user's id followed by a comma shows the mention
        // indicator, and clicking it hides it.
        assertTrue(host.waitFor(() -> chat.atOwnText.getVisibility() == View.VISIBLE));
        chat.atOwnText.performClick();
        assertTrue(host.waitFor(() -> chat.atOwnText.getVisibility() == View.GONE));

        View topic = chat.findViewById(com.braletia.chatinput.R.id.svga_topic);
        // The topic button must be on screen, and it opens the topic square list.
        assertTrue(topic.isShown());
        topic.performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiTopicSquareListActivity));
    }

    private JSONObject newMember(String nickname, int sex) {
        JSONObject user = new JSONObject();
        user.put("nickname", nickname);
        user.put("sex", sex);
        // The server gives back the stored user, including the id it assigned.
        return server.addUser(user);
    }

    @Override
    protected JSONObject lastMessage() {
        // Always square 501, whichever group a test opened.
        return GroupchatHandlers.lastMessage(server, SQUARE);
    }

    @Test
    public void messagesCominginWhileScrolledUpWaitBehindTheNewMessagesButton() {
        GroupchatHandlers.enter(server, XIAOYU, SQUARE);
        for (int i = 0; i < 30; i++) {
            GroupchatHandlers.say(server, XIAOYU, SQUARE, "第" + i + "条", "");
        }
        GroupChatWidget chat = open(SQUARE);
        // Opening scrolls to the newest of the 30 messages.
        assertTrue(host.waitFor(() -> shows(chat, "第29条") && chat.isNearBottom()));
        pause(1500);
        chat.recyclerView.scrollToPosition(0);
        assertTrue(host.waitFor(() -> !chat.isNearBottom()));
        // While the list is scrolled up, an incoming message raises the new-message button instead
        // of being shown.
        GroupchatHandlers.say(server, XIAOYU, SQUARE, "新来的", "");
        assertTrue(host.waitFor(() -> chat.findViewById(R.id.atv_new_message).getVisibility() == View.VISIBLE));
        assertTrue(!shows(chat, "新来的"));
        chat.findViewById(R.id.atv_new_message).performClick();
        // The button jumps to the bottom, shows the held message and hides itself.
        assertTrue(host.waitFor(() -> shows(chat, "新来的") && chat.isNearBottom()));
        assertEquals(View.GONE, chat.findViewById(R.id.atv_new_message).getVisibility());

        // The oldest message is not loaded on opening, so history must be pulled.
        assertTrue(!shows(chat, "第0条"));
        chat.recyclerView.scrollToPosition(0);
        assertTrue(host.waitFor(() -> !chat.recyclerView.canScrollVertically(-1)));
        View pull = chat.findViewById(R.id.refreshLayout);
        // A 290 px downward drag at the top of the list pulls the refresh layout and loads the
        // older page that holds 第0条.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        assertTrue(host.waitFor(() -> shows(chat, "第0条")));
    }

    @Test
    public void textAndAPaidPinnedMessageAreSent() {
        GroupchatHandlers.setBalance(server, me, 100);
        GroupChatWidget chat = open(SQUARE);
        send(chat.chatInput, "大家好呀");
        assertTrue(host.waitFor(() -> "大家好呀".equals(lastText())));
        assertTrue(host.waitFor(() -> shows(chat, "大家好呀")));

        // Turning the barrage switch on makes the next message a pinned one.
        chat.findViewById(com.braletia.chatinput.R.id.sb_barrage_switch).performClick();
        send(chat.chatInput, "置顶一下");
        assertTrue(host.waitFor(() -> "置顶一下".equals(lastText())));
        assertEquals(1, lastMessage().getIntValue("top"));
        // Pinning costs 10: the balance drops from 100 to 90.
        assertEquals(90, GroupchatHandlers.balance(server.users.get(me)));
        assertTrue(host.waitFor(() -> chat.topMessageView.getVisibility() == View.VISIBLE));

        GroupchatHandlers.setBalance(server, me, 0);
        send(chat.chatInput, "再置顶");
        assertTrue(host.waitFor(() -> "钻石余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        // With a zero balance the pin is refused and no new message reaches the server.
        assertEquals("置顶一下", lastText());
    }

    @Test
    public void aUsersMenuMentionsMutesAndKicksThroughTheServer() {
        JSONObject xiaomei = newMember("小美", 0);
        int her = xiaomei.getIntValue("id");
        GroupchatHandlers.enter(server, her, SQUARE);
        GroupchatHandlers.say(server, her, SQUARE, "我是小美", "");
        GroupChatWidget chat = open(SQUARE);
        assertTrue(host.waitFor(() -> shows(chat, "我是小美")));

        LantaRenUserCategoryDialog menu = menuOf(chat, "我是小美");
        clickText((ViewGroup) menu.recyclerView, "@TA");
        // @TA puts "@小美" at the start of the input, and sending stores her id in `at_user_ids`.
        assertTrue(chat.chatInput.getEtContent().getText().toString().startsWith("@小美"));
        send(chat.chatInput, chat.chatInput.getEtContent().getText() + "一起玩");
        assertTrue(host.waitFor(() -> (her + ",").equals(lastMessage().getString("at_user_ids"))
                && shows(chat, "@小美 一起玩")));

        clickText((ViewGroup) menuOf(chat, "我是小美").recyclerView, "禁言");
        assertTrue(host.waitFor(() -> "已禁言".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(GroupchatHandlers.group(server, SQUARE).getJSONArray("muted").contains(her));
        // A muted member's own send is rejected by the server with this reason.
        assertEquals("你已被禁言", GroupchatHandlers.say(server, her, SQUARE, "说不了", "").getString("error_reason"));
        clickText((ViewGroup) menuOf(chat, "我是小美").recyclerView, "解除禁言");
        assertTrue(host.waitFor(() -> "已解除禁言".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!GroupchatHandlers.group(server, SQUARE).getJSONArray("muted").contains(her));

        clickText((ViewGroup) menuOf(chat, "我是小美").recyclerView, "踢出");
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TwoButtonDialog));
        ShadowDialog.getLatestDialog().findViewById(com.app.base.R.id.tv_confirm).performClick();
        assertTrue(host.waitFor(() -> "已踢出广场".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!GroupchatHandlers.group(server, SQUARE).getJSONArray("present").contains(her));
        // After a kick she is out of the present list and cannot re-enter for 30 minutes.
        assertEquals("你已被踢出广场，30分钟内不可进入", GroupchatHandlers.enter(server, her, SQUARE).getString("error_reason"));

        clickText((ViewGroup) menuOf(chat, "我是小美").recyclerView, "私聊");
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiChatActivity));

    }

    private LantaRenUserCategoryDialog menuOf(GroupChatWidget chat, String message) {
        // The message text sits two levels below its row, and the row holds the sender's avatar.
        View row = (View) findText(chat.recyclerView, message).getParent().getParent();
        row.findViewById(R.id.iv_avatar).performClick();
        // Each action needs a fresh menu, so this waits for a newly shown user menu.
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LantaRenUserCategoryDialog && ShadowDialog.getLatestDialog().isShowing()));
        return (LantaRenUserCategoryDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void voicePicturesAndEmoticonsAreSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        savePicture("square.jpg");
        GroupChatWidget chat = open(SQUARE);
        recordVoice(chat);
        assertTrue(host.waitFor(() -> lastType() == Chat.TYPE_AUDIO && shows(chat, "[语音] 1″")));
        String audio = JSON.parseObject(lastMessage().getString("content")).getString("audio_url");
        // The stored audio file begins with the WAV container's "RIFF" tag.
        assertEquals("RIFF", new String(server.file(audio), 0, 4));

        morePanel(chat.chatInput, "相册");
        assertTrue(host.waitFor(() -> host.current() instanceof PictureSelectorActivity));
        clickText((ViewGroup) host.current().getWindow().getDecorView(), "square.jpg");
        assertTrue(host.waitFor(() -> lastType() == Chat.TYPE_IMAGE && host.current() instanceof KiwiGroupChatActivity));
        // The gallery picture is stored at 40X30.
        assertEquals("40X30", JSON.parseObject(lastMessage().getString("content")).getString("scaling"));
        int picture = lastMessage().getIntValue("id");
        morePanel(chat.chatInput, "拍照");
        assertTrue(host.waitFor(() -> host.current() instanceof PictureSelectorActivity));
        clickText((ViewGroup) host.current().getWindow().getDecorView(), "拍照");
        // A new message id shows the camera picture was sent after the gallery one; it is stored
        // at 720X960.
        assertTrue(host.waitFor(() -> lastMessage().getIntValue("id") != picture
                && host.current() instanceof KiwiGroupChatActivity));
        assertEquals(Chat.TYPE_IMAGE, lastType());
        assertEquals("720X960", JSON.parseObject(lastMessage().getString("content")).getString("scaling"));

        tapEmoticon(chat, chat.chatInput);
        assertTrue(host.waitFor(() -> lastType() == Chat.TYPE_EMOTICON && shows(chat, "笑出眼泪")));
    }

    @Test
    public void aMentionWhereTheGroupDoesNotAllowItAsksForARecharge() {
        GroupchatHandlers.enter(server, XIAOYU, NIGHT);
        GroupchatHandlers.say(server, XIAOYU, NIGHT, "夜猫子们好", "");
        GroupChatWidget chat = open(NIGHT);
        assertTrue(host.waitFor(() -> shows(chat, "夜猫子们好")));
        // In square 502, @TA opens the recharge dialog instead of filling in the mention.
        clickText((ViewGroup) menuOf(chat, "夜猫子们好").recyclerView, "@TA");
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog));
        assertEquals("", chat.chatInput.getEtContent().getText().toString());
    }

    @Test
    public void theGroupsMembersShowInTabsTheUsersSexOpensFirst() {
        GroupchatHandlers.enter(server, XIAOYU, SQUARE);
        GroupChatWidget chat = open(SQUARE);
        chat.findViewById(R.id.iv_top_right).performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiGroupMembersActivity));
        ViewPager pager = host.current().findViewById(R.id.viewpager);
        // The members pager opens on page 1, which lists the signed-in user; page 0 lists 小雨.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(host.waitFor(() -> findText(pager, "阿杰") != null));
        pager.setCurrentItem(0);
        assertTrue(host.waitFor(() -> findText(pager, "小雨") != null));
    }

    @Test
    public void aKickedOutUserLeavesTheGroup() {
        GroupChatWidget chat = open(NIGHT);
        // 小雨 removes the user from the open square on the server; the app shows a toast and leaves
        // the screen.
        GroupchatHandlers.kick(server, XIAOYU, me, NIGHT);
        assertTrue(host.waitFor(() -> "你已被踢出广场".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(host.waitFor(() -> !(host.current() instanceof KiwiGroupChatActivity)));
    }
}
