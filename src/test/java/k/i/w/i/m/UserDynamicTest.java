/*
 * Seeds twelve posts for a freshly added author, signs in as another user and opens that author's
 * post page by its activity class with a UserForm. It then checks paging, video playback, likes
 * and the more-menu actions. Each check compares what the widget shows with what FeedHandlers or
 * the server's user record stored. The helper waits for the newest post to show before the tests
 * read the list or widget.presenter.
 */
package k.i.w.i.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import k.i.w.i.m.assemble.activity.KiwiUserDynamicActivity;
import k.i.w.i.m.dynamiclist.R;
import k.i.w.i.m.userdynamic.UserDynamicWidget;
import server.FeedHandlers;

public class UserDynamicTest extends FeedsTest {

    /**
     * Twelve posts of a new user, the second newest a video, on the page that no route opens.
     */
    private UserDynamicWidget openPostsOfNewUser(String phone, JSONObject author) {
        // Post 11 carries the video. Post 12 appears on the first ten-item page, so the list is
        // newest first: position 0 is post 12 and position 1 is post 11, the row the first test
        // scrolls to.
        for (int i = 1; i <= 12; i++) {
            JSONObject post = new JSONObject();
            post.put("user_id", author.getIntValue("id"));
            post.put("content", author.getString("nickname") + "的动态" + i);
            if (i == 11) {
                post.put("video_url", "/media/v.mp4");
            }
            FeedHandlers.get().addPost(post);
        }
        // The posts are stored before sign-in and page open, so the first page request already
        // returns them.
        signIn(phone);
        String newest = author.getString("nickname") + "的动态12";
        // The UserForm carries the author's id and nickname, and its third argument is left empty.
        FunctionRouter.getInstance().openActivityWithData(KiwiUserDynamicActivity.class,
                new UserForm(author.getIntValue("id"), author.getString("nickname"), ""));
        host.follow();
        assertTrue(host.current() instanceof KiwiUserDynamicActivity);
        assertTrue(host.waitFor(() -> text(newest) != null));
        return host.current().findViewById(k.i.w.i.m.assemble.R.id.widget);
    }

    @Test
    public void postsPageAndTheVideoPlaysInTheFirstWholeRow() {
        JSONObject author = addUser("动态作者", 0, 40);
        UserDynamicWidget widget = openPostsOfNewUser("13800009301", author);
        assertNotNull(text("动态作者"));
        RecyclerView list = widget.recyclerView;
        // The first page holds ten of the twelve posts, and the other two come on load-more.
        assertEquals(10, list.getAdapter().getItemCount());

        list.scrollToPosition(1);
        assertTrue(host.waitFor(() -> widget.videoView.isPlaying()));
        View row = list.getLayoutManager().findViewByPosition(1);
        // While playing, the single shared video view is placed inside the row's prepare_view, and
        // the row's cover image is hidden.
        assertTrue(widget.videoView.getParent() == row.findViewById(R.id.prepare_view));
        assertEquals(View.GONE, row.findViewById(R.id.iv_video).getVisibility());

        list.scrollToPosition(9);
        // The result of this wait is not asserted, so the drag below runs even if the list still
        // reports room to scroll.
        host.waitFor(() -> !list.canScrollVertically(1));
        // A negative (upward) drag on the refresh layout asks for the next page.
        drag(widget.smartRefreshLayout, -100);
        // 10 on the first page + 2 on the second = 12.
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 12));
    }

    @Test
    public void aLikeIsStoredAndAnimatesAndTheMenuFollowsReportsAndBlocks() {
        JSONObject author = addUser("被赞的人", 0, 40);
        UserDynamicWidget widget = openPostsOfNewUser("13800009302", author);
        int me = user("13800009302").getIntValue("id");
        // Row 0 is post 12. As a new post it has no likes yet, so the count text must read 1 after
        // this click.
        View row = widget.recyclerView.getLayoutManager().findViewByPosition(0);
        click(row.findViewById(R.id.ll_like));
        View like = row.findViewById(R.id.iv_like);
        assertTrue(host.waitFor(() -> like.isSelected() && like.getVisibility() == View.VISIBLE));
        JSONObject post = FeedHandlers.get().post(Integer.parseInt(widget.presenter.getDynamic(0).getId()));
        assertTrue(post.getJSONArray("like_ids").contains(me));
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.tv_like)).getText().toString());

        // The first post's User object is kept so its follow and block states can be polled below.
        User shown = widget.presenter.getDynamic(0).getUser();
        tap("更多");
        tap("关注");
        assertTrue(host.waitFor(shown::isFollowing));
        assertTrue(user("13800009302").getJSONArray("follow_ids").contains(author.getIntValue("id")));
        // Reopening the menu after following offers 取消关注 in place of 关注.
        tap("更多");
        assertNotNull(text("取消关注"));
        tap("举报");
        assertTrue(host.waitFor(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast())));
        // FeedHandlers keeps every report, and any report whose from equals the signed-in user's
        // id counts.
        assertTrue(FeedHandlers.get().reports.stream().anyMatch(r -> r.getIntValue("from") == me));
        tap("更多");
        tap("拉黑");
        assertTrue(host.waitFor(shown::isBlacking));
        assertTrue(user("13800009302").getJSONArray("black_ids").contains(author.getIntValue("id")));
    }
}
