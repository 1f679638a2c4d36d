/*
 * Opens the audio-tag screen, holds the record button for a set time by sending a touch down and a
 * touch up with the main looper's clock advanced in between, and checks the outcome on the test
 * server. A 4-second recording is uploaded as a WAV file and its length is stored in milliseconds,
 * after which the screen closes. A 1.5-second recording is refused with a toast: the screen stays
 * open and no audio URL is stored.
 */
package com.module.subinfo.audiotag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.controller.router.FunctionRouter;
import com.module.editinfo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.start.AppTest;
import k.i.w.i.m.assemble.activity.KiwiAudioTagActivity;

public class AudioTagWidgetTest extends AppTest {

    /**
     * Signs in, routes to the audio-tag screen, and waits until `tv_content` has text, that is,
     * until the screen's prompt has loaded.
     */
    private Activity openAudioTag(String phone) {
        signIn(phone);
        FunctionRouter.getInstance().openAudioTag();
        Activity screen = host.follow();
        assertTrue(screen instanceof KiwiAudioTagActivity);
        TextView title = screen.findViewById(R.id.tv_content);
        assertTrue(host.waitFor(() -> title.getText().length() > 0));
        return screen;
    }

    /**
     * Holds the record button for the given time.
     */
    private void record(Activity screen, long millis) {
        View button = screen.findViewById(R.id.voice_record_view);
        // Both events share one down time so that they form a single gesture; `idleFor` advances
        // the main looper's clock by `millis`, so the recorder sees a recording that long.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void aRecordingIsUploadedAndTheScreenCloses() {
        Activity screen = openAudioTag("13800000731");
        record(screen, 4000);
        assertTrue(host.waitFor(screen::isFinishing));
        assertEquals(4000, user("13800000731").getIntValue("audio_duration"));
        byte[] wav = server.file(user("13800000731").getString("audio_url"));
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        // A 44-byte RIFF header plus 4 seconds of 16000 two-byte samples per second: 44 + 128000 =
        // 128044 bytes.
        assertEquals(44 + 4 * 16000 * 2, wav.length);
        assertTrue(host.waitFor(() -> "语音签名已保存".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aRecordingShorterThanTheMinimumIsRefused() {
        Activity screen = openAudioTag("13800000732");
        record(screen, 1500);
        // 1500 ms is under the minimum; the toast is the `audio_tag_too_short` string formatted
        // with 3.
        assertEquals(screen.getString(R.string.audio_tag_too_short, 3), ShadowToast.getTextOfLatestToast());
        // Following lets pending work run before checking that the screen stays open and nothing
        // was uploaded.
        host.follow();
        assertFalse(screen.isFinishing());
        assertNull(user("13800000732").getString("audio_url"));
    }
}
