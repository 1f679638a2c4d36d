package k.i.w.i.m;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.start.AppTest;

/**
 * What the feed and home tab tests share: the screen's views by id or text, a drag on a view, and
 * users added to the server.
 */
public abstract class FeedsTest extends AppTest {

    protected <T extends View> T find(int id) {
        return host.current().findViewById(id);
    }

    /**
     * The view on screen whose text is the given one, in a shown dialog (the last first) or the
     * front screen.
     */
    protected TextView text(String text) {
        java.util.List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView found = dialogs.get(i).isShowing() ? text(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return text(host.current().getWindow().getDecorView(), text);
    }

    private static TextView text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()
                && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the shown text once it is there: the click goes to it or to the first of its parents
     * that listens for clicks, as a finger's would, a moment after the last tap.
     */
    protected void tap(String text) {
        host.waitFor(() -> text(text) != null);
        View view = text(text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
        host.follow();
    }

    /**
     * Clicks the view a moment after the last click, as a finger would.
     */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    /**
     * A finger drag down (dy > 0) or up over the view.
     */
    protected static void drag(View view, int dy) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    protected JSONObject addUser(String nickname, int sex, int age) {
        JSONObject user = new JSONObject();
        user.put("nickname", nickname);
        user.put("sex", sex);
        user.put("age", age);
        user.put("avatar_url", "");
        return server.addUser(user);
    }
}
