/*
 * Opens the greeting dialog twice for a fixed peer (id 1001, age 22): once to send a picked voice
 * greeting, once to send typed words. Each send is checked both in the server's chat history and
 * in the callback. `open()` builds, shows and binds the dialog, and its callback records each send
 * type into `sentTypes`, which is read at the very end. `lastSent()` asks the server, as the
 * signed-in user, for the history with the peer. It needs `me`, which is set right after `signIn`.
 */
package com.bravatro.kiwi.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.start.AppTest;

/**
 * The greeting dialog sends a picked voice greeting or typed words to the user, then closes.
 */
public class SayVoiceHelloDialogTest extends AppTest {
    /**
     * Types passed to `onVoiceSend`, in call order, across every dialog this test opens.
     */
    private final List<Integer> sentTypes = new ArrayList<>();
    private int me;

    private SayVoiceHelloDialog open() {
        SayVoiceHelloDialog dialog = new SayVoiceHelloDialog(host.current());
        dialog.setVoiceCallback(new SayVoiceHelloDialog.VoiceCallback() {
            @Override
            public void onVoiceSend(User user, int type) {
                sentTypes.add(type);
            }

            @Override
            public void onCommonWords() {
            }
        });
        dialog.show();
        User peer = new User();
        peer.setId(1001);
        peer.setAge("22");
        dialog.bindUser(peer);
        return dialog;
    }

    private JSONObject lastSent() {
        JSONObject request = new JSONObject();
        request.put("user_id", 1001);
        JSONArray chats = server.call(me, "/api/chat/history", request).getJSONArray("chats");
        // The last history entry is taken as the newest; an empty list yields null, which would
        // make the callers' field reads fail.
        return chats.isEmpty() ? null : chats.getJSONObject(chats.size() - 1);
    }

    /**
     * Depth-first search that checks a view before its children and returns the first `TextView`
     * whose text starts with the prefix, or null.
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
    public void aPickedVoiceGreetingOrTypedWordsAreSentAndTheDialogCloses() {
        signIn("13900000002");
        me = RuntimeData.getInstance().getUserId();
        SayVoiceHelloDialog voice = open();
        // Nothing is clicked until the confirm button reports enabled, which the wait polls for.
        assertTrue(host.waitFor(() -> voice.findViewById(R.id.tv_confirm).isEnabled()));
        voice.findViewById(R.id.ll_voice_msg).performClick();
        // Tapping the voice row opens the list; tapping the entry whose text starts with the
        // greeting makes it the shown choice.
        withText(voice.findViewById(R.id.recyclerview), "有空一起聊聊吗").performClick();
        assertEquals("有空一起聊聊吗", ((TextView) voice.findViewById(R.id.tv_voice_msg)).getText().toString());
        voice.findViewById(R.id.tv_confirm).performClick();
        assertTrue(host.waitFor(() -> !voice.isShowing()));
        // The voice send is stored as type 4, with JSON content whose duration is 2000.
        assertEquals(4, lastSent().getIntValue("type"));
        assertEquals(2000, JSONObject.parseObject(lastSent().getString("content")).getIntValue("duration"));

        SayVoiceHelloDialog text = open();
        assertTrue(host.waitFor(() -> text.findViewById(R.id.tv_confirm).isEnabled()));
        text.findViewById(R.id.tv_change_text_voice).performClick();
        TextView input = text.findViewById(R.id.et_content);
        // Blank input of two spaces is refused with a toast and the dialog stays open, so only the
        // second text send goes out.
        input.setText("  ");
        text.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入招呼语", ShadowToast.getTextOfLatestToast());
        input.setText("你好呀");
        text.findViewById(R.id.tv_send).performClick();
        assertTrue(host.waitFor(() -> !text.isShowing()));
        assertTrue(lastSent().getString("content").contains("你好呀"));
        // One callback per successful send: type 4 for the voice greeting, then 0 for the typed
        // words; the refused blank send added nothing.
        assertEquals(List.of(4, 0), sentTypes);
    }
}
