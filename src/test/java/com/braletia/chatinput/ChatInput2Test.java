/*
 * Builds the trial screen, records each send that reaches the callback as the barrage flag
 * followed by the text, and taps send with real-time sleeps between taps to show which sends pass.
 */
package com.braletia.chatinput;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bravatro.assemble.activity.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The input bar's send rules, on the screen made for trying it: with the barrage switch on, the
 * text stays and the same text is refused for two seconds; off, the text is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInput2Test {

    @Test
    public void theBarrageSwitchKeepsTheTextAndRefusesTheSameTextForTwoSeconds() throws Exception {
        // setup() runs the activity through its lifecycle so the input bar is laid out and
        // clickable.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ChatInput2 input = activity.findViewById(R.id.chat_input);
        List<String> sent = new ArrayList<>();
        input.setCallback(new ChatInput2.ChatInputCallback() {
            @Override
            public void onSendMessage(int barrageEnable, String inputContent, String replyId) {
                sent.add(barrageEnable + inputContent);
            }
        });
        TextView text = input.getEtContent();
        View send = activity.findViewById(R.id.tv_send);

        text.setText("hi");
        send.performClick();
        assertEquals(List.of("0hi"), sent);
        assertEquals("", text.getText().toString());
        // A second send right after the first is ignored even with different text; nothing is
        // recorded and "yo" stays in the box.
        text.setText("yo");
        send.performClick();
        assertEquals(List.of("0hi"), sent);
        assertEquals("yo", text.getText().toString());

        input.setHaveSwitchButton(true);
        ((CompoundButton) activity.findViewById(R.id.sb_barrage_switch)).setChecked(true);
        // Real sleeps, not looper time, because the gap between sends is what decides whether a
        // send passes.
        Thread.sleep(900);
        text.setText("hi");
        send.performClick();
        assertEquals(List.of("0hi", "1hi"), sent);
        assertEquals("hi", text.getText().toString());
        // About 1.8 seconds after "1hi", the same text is still refused; a different text then
        // passes at once.
        Thread.sleep(900);
        send.performClick();
        assertEquals(2, sent.size());
        text.setText("yo");
        send.performClick();
        assertEquals(List.of("0hi", "1hi", "1yo"), sent);
    }
}
