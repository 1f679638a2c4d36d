/*
 * Opens the P2P video screen after sign-in and checks its two server-supplied tabs, the first
 * tab's user grid, a tap that opens a user's detail, and loading of the second tab. page() reaches
 * a tab's fragment through the ViewPager's TabPagerAdapter and returns null until the adapter is
 * set, so waits can poll it before the pager is ready.
 */
package k.i.w.i.m.p2pvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.app.adapter.TabPagerAdapter;
import com.app.controller.router.FunctionRouter;
import com.bravatro.assemble.activity.P2pVideoActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.start.AppTest;
import controller.DataCache;
import k.i.w.i.m.recommend.P2pRecommendFragmentKiwi;

public class P2pVideoWidgetKiwiTest extends AppTest {

    private P2pRecommendFragmentKiwi page(int position) {
        ViewPager pager = host.current().findViewById(R.id.viewpager);
        // Each item of this pager is cast to P2pRecommendFragmentKiwi.
        return pager.getAdapter() == null ? null : (P2pRecommendFragmentKiwi) ((TabPagerAdapter) pager.getAdapter()).getItem(position);
    }

    @Test
    public void pagesFromTheServerShowUserGridsAndATapOpensTheUsersLink() {
        androidx.fragment.app.FragmentActivity main = (androidx.fragment.app.FragmentActivity) signIn("13800000831");
        // The home tab caches its list ("yuanfen") for its own list page, and the selected P2P
        // page would take what is left of it: once the home tab has its answer, that goes first.
        assertTrue(host.waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(fragment ->
                fragment instanceof k.i.w.i.m.yuanfen.YuanFenTabFragmentKiwi && ((k.i.w.i.m.yuanfen.YuanFenTabFragmentKiwi) fragment).viewPager.getAdapter() != null)));
        DataCache.getInstance().get("yuanfen", true);
        FunctionRouter.getInstance().openP2pVideo();
        assertTrue(host.waitFor(() -> host.current() instanceof P2pVideoActivity
                && page(0) != null && page(0).adapter.getItemCount() >= 2));
        SlidingTabLayout tabs = host.current().findViewById(R.id.slidingTabLayout);
        assertEquals("女神", tabs.getTitleView(0).getText().toString());
        assertEquals("新人", tabs.getTitleView(1).getText().toString());
        // Every user shown on the first tab has sex 0 in the server's records.
        for (com.app.model.protocol.bean.User shown : page(0).presenter.getUsers()) {
            assertEquals(0, server.users.get(shown.getId()).getIntValue("sex"));
        }
        int first = page(0).presenter.getUser(0).getId();

        // The first list row holds a grid, and the first child of the grid's first cell is the
        // tappable view. The tap starts UserDetailActivity, whose intent is read from the shadow
        // application.
        ViewGroup grid = (ViewGroup) ((ViewGroup) page(0).recyclerView.getChildAt(0)).getChildAt(0);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The intent carries only a data_key. The UserForm sits in DataCache under that key, and
        // its userid must be the first user's id.
        assertEquals(first, ((com.app.model.form.UserForm) DataCache.getInstance().get(opened.getStringExtra("data_key"))).userid);

        tabs.setCurrentTab(1);
        assertTrue(host.waitFor(() -> page(1).presenter.getUsers().size() >= 3));
        // The adapter count equals the presenter's user count, so each loaded user gets one item.
        assertEquals(page(1).presenter.getUsers().size(), page(1).adapter.getItemCount());
    }
}
