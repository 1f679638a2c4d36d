/*
 * Seeds three posts for the signed-in user through FeedHandlers, one with a video, then opens the
 * own-posts screen through the router. It checks the list, a like, video playback and the
 * create-post button. The like is checked both in the row's selected state and in the like_ids
 * stored by FeedHandlers, so the UI and the stored result must agree.
 */
package k.i.w.i.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.module.dynamiclist.R;
import com.module.minedynamic.CommentListFragment;
import com.module.minedynamic.MineDynamicWidget;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import k.i.w.i.m.assemble.activity.KiwiCreateDynamicActivity;
import server.FeedHandlers;

public class MineDynamicTest extends FeedsTest {

    @Test
    public void myPostsListLikeAndPlayTheirVideo() {
        signIn("13800009401");
        int me = user("13800009401").getIntValue("id");
        // With three posts, the video post (i == 2) sits at list position 1 whichever way the list
        // is sorted, and that is the position the playback check expects.
        for (int i = 1; i <= 3; i++) {
            JSONObject post = new JSONObject();
            post.put("user_id", me);
            post.put("content", "我的动态" + i);
            if (i == 2) {
                post.put("video_url", "/media/mine.mp4");
            }
            FeedHandlers.get().addPost(post);
        }
        FunctionRouter.getInstance().openMineDynamic();
        // follow moves the host onto the activity the router just started, so current() below is
        // the own-posts screen.
        host.follow();
        MineDynamicWidget widget = host.current().findViewById(k.i.w.i.m.assemble.R.id.widget);
        assertTrue(host.waitFor(() -> text("我的动态3") != null && widget.recyclerView.getAdapter().getItemCount() == 3));

        // The layout manager only returns row 0 once it is laid out, and the wait above ensures
        // that.
        View row = widget.recyclerView.getLayoutManager().findViewByPosition(0);
        click(row.findViewById(R.id.ll_like));
        assertTrue(host.waitFor(() -> row.findViewById(R.id.iv_like).isSelected()));
        // The presenter's first post id is parsed as an int to look the post up in the
        // FeedHandlers store.
        String id = ((CommentListFragment) widget.getPresenter()).getDynamic(0).getId();
        assertTrue(FeedHandlers.get().post(Integer.parseInt(id)).getJSONArray("like_ids").contains(me));

        widget.recyclerView.scrollToPosition(1);
        assertTrue(host.waitFor(() -> widget.videoView.isPlaying()));
        assertEquals(1, widget.playingPosition);

        // The create button only starts an activity, so the test reads the intent that
        // Robolectric's shadow application recorded instead of following it.
        click(widget.findViewById(R.id.iv_create_dynamic));
        assertEquals(KiwiCreateDynamicActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
