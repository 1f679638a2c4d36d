/*
 * Gives the account 22 follows and one dear friend, makes 1001 follow the user back, then opens
 * the relationship screen on its follows tab. Each tab is a MyFollowFragmentKiwi read through the
 * pager adapter; its row counts come from its adapter and its names from its presenter. Touch
 * gestures on the SmartRefreshLayout load the next page or refresh the list, and the server's
 * follow ids are checked after an unfollow.
 */
package com.bravatro.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.adapter.TabPagerAdapter;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.bravatro.assemble.R;

import org.junit.Test;

import app.start.AppTest;
import k.i.w.i.myfollow.MyFollowFragmentKiwi;
import server.PeopleHandlers;

public class RelationshipActivityTest extends AppTest {

    private MyFollowFragmentKiwi tab(int position) {
        ViewPager pager = host.current().findViewById(R.id.viewpager);
        return (MyFollowFragmentKiwi) ((TabPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private int rows(int position) {
        MyFollowFragmentKiwi tab = tab(position);
        // -1 until the tab's adapter exists, so waits on row counts can run before the tab is
        // built.
        return tab.adapter == null ? -1 : tab.adapter.getItemCount();
    }

    /** A pull on the tab's list, at its end: up loads more; at its top: down refreshes. */
    private void pull(int position, boolean up) {
        // The list is scrolled to its end or top and the looper idled first, because the layout
        // takes a drag as load-more or refresh only at that edge.
        tab(position).recyclerView.scrollToPosition(up ? rows(position) - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = tab(position).smartRefreshLayout;
        long now = SystemClock.uptimeMillis();
        // The drag goes from y 300 to 100 for up (load more) or to 500 for down (refresh), all
        // with the same timestamp.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, up ? 100 : 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, up ? 100 : 500, 0));
    }

    private String nickname(int position, int row) {
        return tab(position).presenter.getItems().get(row).getNickname();
    }

    @Test
    public void followsPageRefreshAndUnfollowAndTheOtherTabsListTheirs() {
        signIn("13800000811");
        int me = RuntimeData.getInstance().getUserId();
        JSONObject account = user("13800000811");
        // 1001 first, then 21 new users, for 22 follows in all.
        JSONArray follows = new JSONArray();
        follows.add(1001);
        for (int i = 0; i < 21; i++) {
            JSONObject followed = new JSONObject();
            followed.put("nickname", "关注" + i);
            followed.put("sex", 1);
            follows.add(server.addUser(followed).getIntValue("id"));
        }
        account.put("follow_ids", follows);
        account.put("dear_friend_ids", new JSONArray(java.util.Collections.singletonList(1002)));
        server.users.get(1001).put("follow_ids", new JSONArray(PeopleHandlers.ids(server.users.get(1001), "follow_ids")));
        server.users.get(1001).getJSONArray("follow_ids").add(me);

        FunctionRouter.getInstance().openRelationship("follow_fragment");
        // The first page holds 20 rows with the newest follow first, so "关注20" leads.
        assertTrue(host.waitFor(() -> host.current() instanceof RelationshipActivity && rows(1) == 20));
        assertEquals("关注20", nickname(1, 0));
        pull(1, true);
        // Loading more brings in the last two, 22 rows, ending with 1001.
        assertTrue(host.waitFor(() -> rows(1) == 22));
        assertEquals("小雨", nickname(1, 21));

        // Index 21 of follows is the last added, 关注20, the first row shown.
        int newest = follows.getIntValue(21);
        RecyclerView list = tab(1).recyclerView;
        View firstRow = ((android.view.ViewGroup) ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(0);
        firstRow.findViewById(k.i.w.i.fans.R.id.tv_follow).performClick();
        // Unfollowing the first row leaves 21 rows with 关注19 first, and the server drops the id.
        assertTrue(host.waitFor(() -> rows(1) == 21));
        assertEquals("关注19", nickname(1, 0));
        assertFalse(PeopleHandlers.ids(account, "follow_ids").contains(newest));

        account.getJSONArray("follow_ids").add(1003);
        pull(1, false);
        // Refreshing after 1003 is added reloads only the first page, 20 rows, with 1003 now
        // newest.
        assertTrue(host.waitFor(() -> rows(1) == 20 && "小美".equals(nickname(1, 0))));

        ((ViewPager) host.current().findViewById(R.id.viewpager)).setCurrentItem(2);
        // Tabs 2 and 3 each list only 1001, who follows the user and is followed back; tab 0 lists
        // the one dear friend, 1002.
        assertTrue(host.waitFor(() -> rows(2) == 1 && "小雨".equals(nickname(2, 0))));
        ((ViewPager) host.current().findViewById(R.id.viewpager)).setCurrentItem(3);
        assertTrue(host.waitFor(() -> rows(3) == 1 && "小雨".equals(nickname(3, 0))));
        ((ViewPager) host.current().findViewById(R.id.viewpager)).setCurrentItem(0);
        assertTrue(host.waitFor(() -> rows(0) == 1 && "阿杰".equals(nickname(0, 0))));
    }
}
