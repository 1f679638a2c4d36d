/*
 * Signs in before each test, opens system chats by user id through the router, and checks what
 * each one shows and sends. systemSends posts a message as a system user through the server's
 * chat-send API, so tests can check both the history loaded on open and messages pushed while the
 * chat is open. lastSent reads the customer-service history back from the server to check what the
 * app sent. shows walks the chat list's view tree for an exact text match.
 */
package k.i.w.i.m.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.EmoticonImage;
import com.braletia.chatinput.ChatInput2;
import com.chat.topicgroup.ChatTopicGroupActivityDialog;

import org.junit.Before;
import org.junit.Test;

import app.start.AppTest;
import k.i.w.i.m.assemble.activity.KiwiSystemChatActivity;

/**
 * The system chats (ids 1, 2 and 5), opened through the router; the system users write through
 * the server.
 */
public class KiwiSystemChatWidgetTest extends AppTest {
    /**
     * The signed-in user's id, set before each test; it is used as the message receiver and as the
     * caller of server APIs.
     */
    private int me;

    @Before
    public void signInAsAJie() {
        signIn("13900000002");
        me = RuntimeData.getInstance().getUserId();
    }

    private Activity open(int id, String title) {
        FunctionRouter.getInstance().openChatWithUser(id);
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiSystemChatActivity));
        Activity chat = host.current();
        assertTrue(host.waitFor(() -> title.equals(((TextView) chat.findViewById(R.id.txt_top_center)).getText().toString())));
        return chat;
    }

    private String systemSends(int id) {
        // System.nanoTime makes each message text unique, so a match cannot come from an earlier
        // message or test.
        String text = "通知" + System.nanoTime();
        JSONObject request = new JSONObject();
        request.put("receiver_id", me);
        request.put("type", 0);
        // The content field is itself a JSON string with a content key, for example
        // {"content":"通知123"}.
        request.put("content", "{\"content\":\"" + text + "\"}");
        // The first argument is the caller's user id, so the server records the system user as the
        // sender.
        server.call(id, "/api/chat/send", request);
        return text;
    }

    private static boolean shows(Activity chat, String text) {
        return find(chat.findViewById(R.id.recyclerview), text);
    }

    /**
     * Depth-first search that returns true at the first TextView whose whole text equals the given
     * text, recursing into each child of a ViewGroup.
     */
    private static boolean find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (find(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void systemNoticesShowHistoryAndPushesWithoutAnInputBar() {
        // This message is sent before the chat opens, so it must come from the loaded history;
        // pushed below arrives while the chat is open.
        String old = systemSends(1);
        Activity chat = open(1, "系统通知");
        // The system-notice chat hides the input bar, while customer service shows it.
        assertEquals(View.GONE, chat.findViewById(R.id.chat_input).getVisibility());
        assertTrue(host.waitFor(() -> shows(chat, old)));
        String pushed = systemSends(1);
        assertTrue(host.waitFor(() -> shows(chat, pushed)));
    }

    @Test
    public void customerServiceHasTheInputBarAndTakesText() {
        Activity chat = open(2, "在线客服");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_input).getVisibility());
        ((TextView) chat.findViewById(R.id.et_content)).setText("我要咨询");
        chat.findViewById(R.id.tv_send).performClick();
        assertTrue(host.waitFor(() -> shows(chat, "我要咨询")));
        assertTrue(lastSent().getString("content").contains("我要咨询"));
    }

    /**
     * The last message of the chat with customer service, as the server holds it.
     */
    private JSONObject lastSent() {
        JSONObject request = new JSONObject();
        request.put("user_id", 2);
        JSONArray chats = server.call(me, "/api/chat/history", request).getJSONArray("chats");
        // The last entry of the server's history is taken as the newest, so the history must hold
        // at least one message.
        return chats.getJSONObject(chats.size() - 1);
    }

    @Test
    public void customerServiceSendsAPickOfTheHelperSheetAndAnEmoticon() {
        Activity chat = open(2, "在线客服");
        // The svga_topic button opens the helper sheet as a separate dialog activity.
        chat.findViewById(R.id.svga_topic).performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof ChatTopicGroupActivityDialog));
        // The sheet's texts are searched in that dialog's decor view.
        ViewGroup sheet = (ViewGroup) host.current().getWindow().getDecorView();
        assertTrue(host.waitFor(() -> findText(sheet, "晚安，好梦") != null));
        clickText(sheet, "晚安，好梦");
        // Picking a line closes the sheet, returns to the chat and sends the line as a message.
        assertTrue(host.waitFor(() -> host.current() == chat && shows(chat, "晚安，好梦")));
        assertTrue(lastSent().getString("content").contains("晚安，好梦"));

        JSONObject search = new JSONObject();
        search.put("keyword", "哈哈");
        // The first emoticon the server finds for 哈哈 is used.
        EmoticonImage emoticon = server.call(me, "/api/emoticons/search", search).getJSONArray("emoticons").getJSONObject(0).toJavaObject(EmoticonImage.class);
        // The emoticon list's event, as the list gives it (this chat sets no list to lay out).
        ((ChatInput2) chat.findViewById(R.id.chat_input)).callback.onEmoticonSelected(emoticon);
        // An emoticon is sent as type 1 with its image URL inside the content.
        assertTrue(host.waitFor(() -> lastSent().getIntValue("type") == 1 && lastSent().getString("content").contains(emoticon.getImage_url())));
    }
}
