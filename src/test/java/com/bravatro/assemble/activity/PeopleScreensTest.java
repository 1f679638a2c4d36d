/*
 * Signs in a fresh account per test, shapes that account and the seeded users on the in-process
 * server, opens each screen through FunctionRouter, and then checks both what the screen lists and
 * what the server stored. List content is read from the fragments' presenters after waiting for
 * isInited, not from views.
 */
package com.bravatro.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.adapter.TabPagerAdapter;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.ShareParam;
import com.bravatro.assemble.R;
import com.draviria.wholookme.ViewersFragment;
import com.module.myguard.MyGuardFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.start.AppTest;
import k.i.w.i.myfollow.MyFollowFragmentKiwi;
import k.i.w.i.selectfriends.SelectFriendListWidgetKiwi;
import server.PeopleHandlers;

/**
 * The guard, report, watcher and select-friends screens, each from its route.
 */
public class PeopleScreensTest extends AppTest {

    /**
     * Nicknames in the presenter's item order, which is the order the list shows.
     */
    private List<String> names(MyFollowFragmentKiwi list) {
        List<String> names = new java.util.ArrayList<>();
        for (com.app.model.protocol.bean.User user : list.presenter.getItems()) {
            names.add(user.getNickname());
        }
        return names;
    }

    private MyFollowFragmentKiwi page(int viewPagerId, int position) {
        ViewPager pager = host.current().findViewById(viewPagerId);
        // Gets the page fragment from the pager's adapter; the guard and viewer pages must be
        // MyFollowFragmentKiwi subclasses for this cast and for names() to work.
        return (MyFollowFragmentKiwi) ((TabPagerAdapter) pager.getAdapter()).getItem(position);
    }

    @Test
    public void guardScreenListsWhomTheUserGuards() {
        signIn("13800000821");
        FunctionRouter.getInstance().openUserGuard(1002);
        // The wait includes isInited because names() reads presenter items, which are empty until
        // the first load ends.
        assertTrue(host.waitFor(() -> host.current() instanceof UserGuardActivity
                && page(R.id.viewpager, 0).presenter.isInited()));
        assertTrue(page(R.id.viewpager, 0) instanceof MyGuardFragment);
        assertEquals(Arrays.asList("小美"), names(page(R.id.viewpager, 0)));
    }

    @Test
    public void reportNeedsAReasonAndIsStoredWithIt() {
        signIn("13800000822");
        FunctionRouter.getInstance().reportUser(1001);
        assertTrue(host.waitFor(() -> host.current() instanceof ReportActivity
                && ((ViewGroup) host.current().findViewById(R.id.rg_reasons)).getChildCount() == 5));
        // Submitting with no reason chosen only shows a toast; the screen stays.
        host.current().findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        ViewGroup reasons = host.current().findViewById(R.id.rg_reasons);
        ((RadioButton) reasons.getChildAt(2)).setChecked(true);
        ReportActivity report = (ReportActivity) host.current();
        report.findViewById(R.id.tv_submit).performClick();
        assertTrue(host.waitFor(() -> report.isFinishing()));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The newest report is the last entry in 1001's reports.
        JSONObject stored = server.users.get(1001).getJSONArray("reports").getJSONObject(server.users.get(1001).getJSONArray("reports").size() - 1);
        assertEquals("诈骗", stored.getString("reason"));
        assertEquals("report_user", stored.getString("from"));
        assertEquals(RuntimeData.getInstance().getUserId(), stored.getIntValue("reporter_id"));
    }

    @Test
    public void watchersListWhoViewedMeAndWhomIViewed() {
        signIn("13800000823");
        int me = RuntimeData.getInstance().getUserId();
        // Visitors are set on the account before any screen opens; visiting 1003's profile next
        // adds the entry the second tab lists.
        user("13800000823").put("visitor_ids", new JSONArray(Arrays.asList((Object) 1001, 1002)));
        FunctionRouter.getInstance().openUserDetailById(1003);
        assertTrue(host.waitFor(() -> host.current() instanceof UserDetailActivity
                && "小美".equals(((android.widget.TextView) host.current().findViewById(com.module.userdetail.R.id.tv_nickname)).getText().toString())));
        FunctionRouter.getInstance().openWatcherTab();
        assertTrue(host.waitFor(() -> host.current() instanceof WatcherTabActivity
                && page(com.draviria.wholookme.R.id.vp_container_main, 0).presenter.isInited()));
        assertTrue(page(com.draviria.wholookme.R.id.vp_container_main, 0) instanceof ViewersFragment);
        // The names come in the reverse order of visitor_ids, with the most recent first.
        assertEquals(Arrays.asList("阿杰", "小雨"), names(page(com.draviria.wholookme.R.id.vp_container_main, 0)));
        ((ViewPager) host.current().findViewById(com.draviria.wholookme.R.id.vp_container_main)).setCurrentItem(1);
        assertTrue(host.waitFor(() -> page(com.draviria.wholookme.R.id.vp_container_main, 1).presenter.isInited()));
        assertEquals(Arrays.asList("小美"), names(page(com.draviria.wholookme.R.id.vp_container_main, 1)));
    }

    @Test
    public void selectFriendsSharesTheItemWithTheChosenFriend() {
        signIn("13800000824");
        int me = RuntimeData.getInstance().getUserId();
        // The user follows 1002 and 1002 follows back, making one mutual friend, so the picker
        // shows exactly one row.
        user("13800000824").put("follow_ids", new JSONArray(Arrays.asList((Object) 1002)));
        // 1002's follow ids are rebuilt as a JSONArray from PeopleHandlers.ids before the user's
        // id is added.
        server.users.get(1002).put("follow_ids", new JSONArray(PeopleHandlers.ids(server.users.get(1002), "follow_ids")));
        server.users.get(1002).getJSONArray("follow_ids").add(me);
        ShareParam item = new ShareParam();
        item.setTitle("一起来看直播");
        item.setUrl("https://kiwi.invalid/live/7");
        FunctionRouter.getInstance().openActivityWithData(SelectFriendListActivity.class, item);
        assertTrue(host.waitFor(() -> host.current() instanceof SelectFriendListActivity
                && ((SelectFriendListWidgetKiwi) host.current().findViewById(R.id.widget)).adapter.getItemCount() == 1));
        SelectFriendListActivity screen = (SelectFriendListActivity) host.current();
        SelectFriendListWidgetKiwi widget = screen.findViewById(R.id.widget);
        // The tappable row sits three levels down the list's first child.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) widget.recyclerView.getChildAt(0)).getChildAt(0)).getChildAt(0);
        row.performClick();
        assertTrue(host.waitFor(() -> screen.isFinishing()));
        // Tapping shares the item and closes the picker; 1002's newest share has its title and the
        // sender id.
        JSONObject shared = server.users.get(1002).getJSONArray("shares").getJSONObject(server.users.get(1002).getJSONArray("shares").size() - 1);
        assertEquals("一起来看直播", shared.getString("title"));
        assertEquals(me, shared.getIntValue("from_id"));
    }
}
