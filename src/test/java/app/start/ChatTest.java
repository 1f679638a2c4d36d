package app.start;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertTrue;

/**
 * A group's or a family's chat as its user sends in it (text, voice, pictures, emoticons, the more
 * panel's items), and the chat's last message as the server keeps it.
 */
public abstract class ChatTest extends AppTest {
    /**
     * The chat's last message on the server, or null.
     */
    protected abstract JSONObject lastMessage();

    protected int lastType() {
        JSONObject last = lastMessage();
        return last == null ? -1 : last.getIntValue("type");
    }

    protected String lastText() {
        JSONObject last = lastMessage();
        return last == null ? null : JSON.parseObject(last.getString("content")).getString("content");
    }

    /**
     * The app runs on for a while (the screen settles: its quick replies come in).
     */
    protected void pause(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        host.waitFor(() -> SystemClock.uptimeMillis() > end);
    }

    /**
     * A message typed and sent, a while after the last one (a send within 800 ms is taken for a
     * double tap).
     */
    protected void send(ChatInput2 input, String text) {
        pause(1000);
        input.getEtContent().setText(text);
        input.findViewById(R.id.tv_send).performClick();
    }

    /**
     * Taps the more panel's item, opening the panel first when it does not show.
     */
    protected void morePanel(ChatInput2 input, String title) {
        pause(1000);
        if (findText(input, title) == null) {
            input.findViewById(R.id.iv_show_bottom).performClick();
        }
        assertTrue(host.waitFor(() -> findText(input, title) != null));
        clickText(input, title);
    }

    /**
     * Holds the voice button for a second and a half (recording is allowed).
     */
    protected void recordVoice(View chat) {
        chat.findViewById(R.id.iv_voice).performClick();
        View button = chat.findViewById(R.id.btn_voice);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        long end = SystemClock.elapsedRealtime() + 1500;
        host.waitFor(() -> SystemClock.elapsedRealtime() >= end);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * A 40 by 30 picture among the camera's, for the picture picker.
     */
    protected static void savePicture(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Types "哈哈" and taps the emoticon "笑出眼泪" that the chat offers for it.
     */
    protected void tapEmoticon(View chat, ChatInput2 input) {
        input.getEtContent().setText("哈哈");
        ArrayList<View> emoticons = new ArrayList<>();
        assertTrue(host.waitFor(() -> {
            chat.findViewById(com.draviria.groupchat.R.id.rv_image).findViewsWithText(emoticons, "笑出眼泪", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !emoticons.isEmpty();
        }));
        emoticons.get(0).performClick();
    }
}
