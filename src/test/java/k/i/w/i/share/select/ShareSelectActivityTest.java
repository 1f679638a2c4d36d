package k.i.w.i.share.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.ShareParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.start.AppTest;

/**
 * Sharing a live room with people one chatted with: they come from the local message store.
 */
public class ShareSelectActivityTest extends AppTest {

    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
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

    private void click(Activity activity, String text) {
        long end = SystemClock.uptimeMillis() + 600;
        host.waitFor(() -> SystemClock.uptimeMillis() > end);
        withText(activity.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void recentContactsArePickedAndInvited() {
        signIn("13900000002");
        int me = RuntimeData.getInstance().getUserId();
        JSONObject message = new JSONObject();
        message.put("receiver_id", me);
        message.put("type", 0);
        message.put("content", "{\"content\":\"来看直播吗\"}");
        server.call(1001, "/api/chat/send", message);
        assertTrue(host.waitFor(() -> !ChatMsgDM.findPage(-1001, 0, 1).isEmpty()));

        ShareParam param = new ShareParam();
        param.setType("live");
        param.setRoom_user_id(me);
        FunctionRouter.getInstance().openShareSelect(param);
        assertTrue(host.waitFor(() -> host.current() instanceof ShareSelectActivity));
        Activity share = host.current();
        assertTrue(host.waitFor(() -> withText(share.findViewById(R.id.live_sliding_tab_layout), "最近联系") != null));
        assertTrue(host.waitFor(() -> withText(share.getWindow().getDecorView(), "小雨") != null));
        click(share, "多选");
        View row = withText(share.getWindow().getDecorView(), "小雨");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(host.waitFor(() -> withText(share.getWindow().getDecorView(), "完成(1)") != null));
        click(share, "完成(1)");
        assertTrue(host.waitFor(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(host.waitFor(() -> share.isFinishing() || share.isDestroyed()));
    }
}
