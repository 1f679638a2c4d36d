package com.draviria.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GroupChat;
import com.draviria.groupchat.chat.GroupChatWidget;

import org.junit.Before;
import org.junit.Test;

import app.start.AppTest;
import k.i.w.i.m.assemble.activity.KiwiGroupChatActivity;
import server.GroupchatHandlers;

/**
 * The group chat, opened as the app opens it, with the others acting through the server.
 */
public class GroupChatTest extends AppTest {
    private static final int SQUARE = 501;
    private static final int XIAOYU = 1001;
    private int me;

    @Before
    public void signInAsAJie() {
        signIn("13900000002");
        me = RuntimeData.getInstance().getUserId();
    }

    private GroupChatWidget open(int groupId) {
        // As a list of the squares hands it over.
        GroupChat group = GroupchatHandlers.group(server, groupId).toJavaObject(GroupChat.class);
        FunctionRouter.getInstance().openGroupChat(group);
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiGroupChatActivity));
        GroupChatWidget chat = host.current().findViewById(k.i.w.i.m.assemble.R.id.widget);
        assertTrue(host.waitFor(() -> GroupchatHandlers.group(server, groupId).getJSONArray("present").contains(me)));
        return chat;
    }

    private static boolean shows(GroupChatWidget chat, String text) {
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
        assertTrue(host.waitFor(() -> chat.atOwnText.getVisibility() == View.VISIBLE));
        chat.atOwnText.performClick();
        assertTrue(host.waitFor(() -> chat.atOwnText.getVisibility() == View.GONE));
    }
}
