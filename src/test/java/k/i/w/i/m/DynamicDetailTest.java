/*
 * Uses the feed helpers inherited from `FeedsTest` to open a post's detail screen from the feed.
 * Each test first adds, through `FeedHandlers`, a post by user 2001 with one comment by user 2002,
 * then signs in and taps the post. Actions in the detail screen are then checked twice: in the
 * shown text and counts, and in the post's or account's JSON on the server. Comments, replies and
 * deletes are checked against the post's `comments` array, the like against `like_ids`, and follow
 * and block against the account's `follow_ids` and `black_ids`.
 */
package k.i.w.i.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.ReportActivity;
import com.module.dynamicdetail.DynamicDetailWidget;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import k.i.w.i.m.assemble.activity.KiwiDynamicDetailActivity;
import server.FeedHandlers;

public class DynamicDetailTest extends FeedsTest {

    /**
     * A new post of 晴天 with 小鹿's comment, opened from the feed.
     */
    private JSONObject openNewPost(String phone, String content) {
        // `addPost` gives the post its id, which the comment call then reads from the same object.
        JSONObject post = new JSONObject();
        post.put("user_id", 2001);
        post.put("content", content);
        FeedHandlers.get().addPost(post);
        FeedHandlers.get().comment(server.users.get(2002), post.getIntValue("id"), 0, "拍得真好");
        signIn(phone);
        tap("动态");
        tap(content);
        assertTrue(host.current() instanceof KiwiDynamicDetailActivity);
        // The detail screen is ready once the existing comment and the "评论(1)" header are shown.
        assertTrue(host.waitFor(() -> text("拍得真好") != null && text("评论(1)") != null));
        return post;
    }

    /**
     * Types and sends the text, a moment after the last send (a send that comes too soon after
     * one is dropped).
     */
    static void send(android.app.Activity activity, String content) {
        try {
            Thread.sleep(900);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ((EditText) activity.findViewById(com.braletia.chatinput.R.id.et_content)).setText(content);
        click(activity.findViewById(com.braletia.chatinput.R.id.tv_send));
    }

    private void send(String content) {
        send(host.current(), content);
    }

    private JSONArray comments(JSONObject post) {
        return post.getJSONArray("comments");
    }

    @Test
    public void commentsAndRepliesAreStoredListedAndDeleted() {
        JSONObject post = openNewPost("13800009501", "山顶的日出");
        int me = user("13800009501").getIntValue("id");
        // Tapping a comment makes its author the reply target, so the send becomes "回复@小鹿：谢谢夸奖"
        // with `reply_user_id` 2002 at index 1.
        tap("拍得真好");
        send("谢谢夸奖");
        // `tv_comment` is the comment count on the post itself, which must track the header: 2,
        // then 3, then 2 again.
        TextView count = find(k.i.w.i.m.dynamiclist.R.id.tv_comment);
        assertTrue(host.waitFor(() -> text("回复@小鹿：谢谢夸奖") != null && "2".contentEquals(count.getText())));
        assertEquals(2002, comments(post).getJSONObject(1).getIntValue("reply_user_id"));

        // After the reply, a second send is a plain comment by the signed-in user, stored at index
        // 2.
        send("再来一张");
        assertTrue(host.waitFor(() -> text("再来一张") != null && text("评论(3)") != null && "3".contentEquals(count.getText())));
        assertEquals(me, comments(post).getJSONObject(2).getIntValue("user_id"));

        // The comment text's grandparent is its row; that row's `iv_more` opens the menu with
        // "删除".
        click(((View) text("再来一张").getParent().getParent()).findViewById(k.i.w.i.m.dynamiclist.R.id.iv_more));
        tap("删除");
        assertTrue(host.waitFor(() -> text("再来一张") == null && text("评论(2)") != null && "2".contentEquals(count.getText())));
        assertEquals(2, comments(post).size());
    }

    @Test
    public void emptyCommentIsNotSent() {
        JSONObject post = openNewPost("13800009502", "湖边散步");
        send("   ");
        // The result is not asserted: the wait only gives any send time to reach the server before
        // the size is checked.
        host.waitFor(() -> comments(post).size() > 1);
        assertEquals(1, comments(post).size());
    }

    @Test
    public void theMenuFollowsReportsAndBlocksAndTheLikeIsStored() {
        JSONObject post = openNewPost("13800009503", "新买的相机");
        int me = user("13800009503").getIntValue("id");
        DynamicDetailWidget widget = find(k.i.w.i.m.assemble.R.id.widget);
        // The like shows as "点赞(1)" and adds the user's id to the post's `like_ids`.
        click(widget.findViewById(k.i.w.i.m.dynamiclist.R.id.ll_like));
        assertTrue(host.waitFor(() -> text("点赞(1)") != null));
        assertTrue(post.getJSONArray("like_ids").contains(me));

        // The author is taken from the presenter's loaded post, so `isFollowing` and `isBlacking`
        // can be polled on it.
        User author = widget.getPresenter().getDynamic().getUser();
        tap("更多");
        tap("关注");
        assertTrue(host.waitFor(author::isFollowing));
        assertTrue(user("13800009503").getJSONArray("follow_ids").contains(2001));
        tap("更多");
        tap("拉黑");
        assertTrue(host.waitFor(author::isBlacking));
        assertTrue(user("13800009503").getJSONArray("black_ids").contains(2001));
        tap("更多");
        // After blocking, the menu offers "取消拉黑" in place of block; report then starts
        // `ReportActivity`.
        assertNotNull(text("取消拉黑"));
        text("举报").performClick();
        assertEquals(ReportActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
