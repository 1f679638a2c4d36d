/*
 * Signs in and opens the feed tab, then checks three things. The server's tabs list their posts,
 * and the follow tab shows only followed authors. With no server tabs, the fixed tabs still show
 * posts. The create, notice and topic buttons each start their screen.
 */
package k.i.w.i.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import k.i.w.i.m.assemble.activity.KiwiCreateDynamicActivity;
import k.i.w.i.m.assemble.activity.KiwiDynamicNotifyActivity;
import k.i.w.i.m.assemble.activity.KiwiTopicSquareListActivity;
import k.i.w.i.m.dynamiclist.R;
import server.FeedHandlers;

public class DynamicTabTest extends FeedsTest {

    private void openFeeds(String phone) {
        signIn(phone);
        tap("动态");
    }

    @Test
    public void serverTabsListTheirPosts() {
        openFeeds("13800009201");
        assertTrue(host.waitFor(() -> text("周末一起去爬山吗？") != null));
        // `follow_ids` is set on the server record before the follow tab is tapped, so that tab
        // lists only 2001's post and not the other one.
        user("13800009201").put("follow_ids", new JSONArray(java.util.Collections.singletonList(2001)));
        tap("关注");
        assertTrue(host.waitFor(() -> text("今天的晚霞好美") != null && text("周末一起去爬山吗？") == null));
    }

    @Test
    public void withoutServerTabsTheTwoFixedOnesShow() {
        // The server's tabs are copied, cleared, and restored in `finally`, so later tests see
        // them again even if the assertion fails.
        JSONArray tabs = (JSONArray) FeedHandlers.get().tabs.clone();
        FeedHandlers.get().tabs.clear();
        try {
            openFeeds("13800009202");
            // The fixed tabs include "全部", which still lists the server's posts.
            assertTrue(host.waitFor(() -> text("全部") != null && text("周末一起去爬山吗？") != null));
        } finally {
            FeedHandlers.get().tabs.addAll(tabs);
        }
    }

    @Test
    public void buttonsOpenTheirScreens() {
        openFeeds("13800009203");
        // The result is not asserted: the wait only lets the feed load before the buttons are
        // clicked.
        host.waitFor(() -> text("周末一起去爬山吗？") != null);
        click(find(R.id.iv_create_dynamic));
        assertEquals(KiwiCreateDynamicActivity.class.getName(), next());
        click(find(R.id.rl_dynamic_unread));
        assertEquals(KiwiDynamicNotifyActivity.class.getName(), next());
        click(find(R.id.tv_topics_more));
        assertEquals(KiwiTopicSquareListActivity.class.getName(), next());
    }

    private String next() {
        // Pops the next started intent and returns its class name, so each click is checked
        // against exactly one start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
