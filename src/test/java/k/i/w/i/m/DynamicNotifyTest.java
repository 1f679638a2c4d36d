/*
 * Adds twelve comments by user 2001 on the signed-in user's own post, then opens the notices
 * screen from the feed tab's unread button. The first test pages the list, reading 10 notices and
 * then 12 after a drag up at the end. It then refreshes with a drag down at the top to show a new
 * notice, and replies inline to that notice. The second test forces the input open with no notice
 * tapped and checks that nothing is stored.
 */
package k.i.w.i.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import k.i.w.i.m.assemble.activity.KiwiDynamicNotifyActivity;
import server.FeedHandlers;

public class DynamicNotifyTest extends FeedsTest {

    /**
     * The user's post, which 晴天 comments on twelve times; the feed tab's notice button shows
     * their count and opens the notices.
     */
    private JSONObject openNotices(String phone) {
        signIn(phone);
        JSONObject post = new JSONObject();
        post.put("user_id", user(phone).getIntValue("id"));
        post.put("content", "我的新动态");
        FeedHandlers.get().addPost(post);
        for (int i = 1; i <= 12; i++) {
            FeedHandlers.get().comment(server.users.get(2001), post.getIntValue("id"), 0, "留言" + i);
        }
        tap("动态");
        // The identity check makes sure the "12" found is the unread-count view itself and not
        // some other view with the same text.
        assertTrue(host.waitFor(() -> text("12") == find(k.i.w.i.m.dynamiclist.R.id.tv_dynamic_unread_count)));
        click(find(k.i.w.i.m.dynamiclist.R.id.rl_dynamic_unread));
        host.follow();
        assertTrue(host.current() instanceof KiwiDynamicNotifyActivity);
        assertTrue(host.waitFor(() -> text("评论了你：留言12") != null));
        return post;
    }

    @Test
    public void noticesPageRefreshAndAnInlineReplyIsStored() {
        JSONObject post = openNotices("13800009601");
        androidx.recyclerview.widget.RecyclerView list = find(k.i.w.i.m.dynamiclist.R.id.recyclerview);
        // The first page holds 10 of the 12 notices; scrolling to the end and dragging up by 100
        // loads the other 2.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        host.waitFor(() -> !list.canScrollVertically(1));
        drag(find(com.module.dynamiclist.R.id.prl), -100);
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 12));
        list.scrollToPosition(0);
        // At the top, a new comment is added on the server and a drag down refreshes the list so
        // that it shows.
        host.waitFor(() -> !list.canScrollVertically(-1));
        FeedHandlers.get().comment(server.users.get(2001), post.getIntValue("id"), 0, "新的留言");
        drag(find(com.module.dynamiclist.R.id.prl), 100);
        assertTrue(host.waitFor(() -> text("评论了你：新的留言") != null));

        // Tapping a notice shows the chat input with that notice's author as the reply target.
        tap("评论了你：新的留言");
        View input = find(com.module.dynamiclist.R.id.chat_input);
        assertEquals(View.VISIBLE, input.getVisibility());
        DynamicDetailTest.send(host.current(), "谢谢关注");
        assertTrue(host.waitFor(() -> input.getVisibility() == View.GONE));
        // 12 comments plus "新的留言" make 13, so the reply is the fourteenth entry, at index 13.
        JSONObject reply = post.getJSONArray("comments").getJSONObject(13);
        assertEquals("谢谢关注", reply.getString("content"));
        assertEquals(2001, reply.getIntValue("reply_user_id"));
    }

    @Test
    public void withoutAReplyTargetNothingIsSent() {
        JSONObject post = openNotices("13800009602");
        // Showing the input by hand sets no reply target, so the send stores nothing and the count
        // stays 12.
        find(com.module.dynamiclist.R.id.chat_input).setVisibility(View.VISIBLE);
        DynamicDetailTest.send(host.current(), "没有对象的回复");
        host.waitFor(() -> post.getJSONArray("comments").size() > 12);
        assertEquals(12, post.getJSONArray("comments").size());
    }
}
