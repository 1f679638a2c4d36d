/*
 * Opens the topic sheet through the router for a peer whose assistant menu is set to topics with
 * the quick-reply tab on. It checks the three tab titles, then waits for each tab's lines to
 * arrive from the server. A pick is caught by a `Chat` subscriber that is registered on the
 * default EventBus only around the click. The test then checks the posted event and that the sheet
 * is finishing.
 */
package com.chat.topicgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.controller.router.FunctionRouter;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.FastWord;
import com.app.model.protocol.bean.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.start.AppTest;

/**
 * The chat's topic sheet: its tabs load from the server, and a pick is handed on and closes it.
 */
public class ChatTopicGroupActivityDialogTest extends AppTest {

    public static class Chat {
        final List<CustomBus> picked = new ArrayList<>();

        @Subscribe
        public void onPicked(CustomBus bus) {
            picked.add(bus);
        }
    }

    /**
     * Depth-first search for the first `TextView` whose text starts with the prefix, a view being
     * checked before its children; null when none matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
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

    @Test
    public void tabsComeFromTheServerAndAPickIsHandedToTheChat() {
        signIn("13900000002");
        User peer = new User();
        peer.setId(1001);
        peer.setChat_assistant_menu("topics");
        peer.setShow_quick_reply_tab(true);
        FunctionRouter.getInstance().openActivityWithData(ChatTopicGroupActivityDialog.class, peer);
        assertTrue(host.waitFor(() -> host.current() instanceof ChatTopicGroupActivityDialog));
        Activity sheet = host.current();
        View root = sheet.getWindow().getDecorView();
        for (String tab : new String[]{"常用语", "精选话题", "快捷语音"}) {
            assertTrue(withText(sheet.findViewById(R.id.slidingTabLayout), tab) != null);
        }
        // Tab contents appear only after loading, so each line is waited for instead of asserted
        // at once.
        assertTrue(host.waitFor(() -> withText(root, "嗨，很高兴认识你") != null));
        assertTrue(host.waitFor(() -> withText(root, "周末一般怎么过？") != null && withText(root, "兴趣") != null));
        assertTrue(host.waitFor(() -> withText(root, "在干嘛呢？") != null));

        Chat chat = new Chat();
        EventBus.getDefault().register(chat);
        // The subscriber is registered only for the click and unregistered in finally, so it never
        // stays on the shared default bus, even if the click throws.
        try {
            withText(root, "在干嘛呢？").performClick();
        } finally {
            EventBus.getDefault().unregister(chat);
        }
        // The event is already in `picked` right after the click, so it was posted during
        // `performClick`; its what is 1 and its data is the clicked line.
        assertEquals(1, chat.picked.get(0).getWhat());
        assertEquals("在干嘛呢？", ((FastWord) chat.picked.get(0).getData()).getContent());
        assertTrue(sheet.isFinishing());
    }
}
