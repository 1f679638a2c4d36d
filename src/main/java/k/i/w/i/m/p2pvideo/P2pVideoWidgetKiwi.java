/*
 * Builds the P2P video screen's tab pager from the server's tab list. The presenter is assigned
 * only in getPresenter, so that method must have run before onAfterCreate asks the presenter for
 * tabs. When the answer arrives, onUserListLoaded creates one recommend fragment per tab, keeps
 * all of them in memory, ties the sliding tab bar to the pager and opens the tab the server marked
 * as selected.
 */
package k.i.w.i.m.p2pvideo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.adapter.TabPagerAdapter;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;

import k.i.w.i.m.recommend.P2pRecommendFragmentKiwi;
import mvp.BasePresenter;
import userlist.UserListView;

/**
 * The P2P video screen: a user grid page for each tab from the server, the selected tab first
 * shown.
 */
public class P2pVideoWidgetKiwi extends BaseWidget implements UserListView {
    /**
     * Told when a page's users came in.
     */
    public interface UserListListener {
        void onUserListLoaded();
    }

    private P2pVideoPresenter presenter;

    public P2pVideoWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new P2pVideoPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_p2p_video_kiwi);
    }

    @Override
    protected void onAfterCreate() {
        presenter.loadTabs();
    }

    @Override
    public void onUserListLoaded(UserListP result) {
        // A null or empty tab list leaves the screen without a pager.
        if (result.getTabs() == null || result.getTabs().isEmpty()) {
            return;
        }
        TabPagerAdapter adapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
        int selected = 0;
        for (TabMenu tabMenu : result.getTabs()) {
            if (tabMenu.isIs_select()) {
                // The count before adding is the index this tab will get: for tabs A, B (marked)
                // and C, selected becomes 1. If several tabs are marked, the last one wins; if
                // none is marked, the first page is shown.
                selected = adapter.getCount();
            }
            adapter.addFragment(P2pRecommendFragmentKiwi.newInstance(tabMenu), tabMenu.getTitle());
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every tab's fragment alive, so switching tabs does
        // not reload it.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        SlidingTabLayout tabLayout = findViewById(R.id.slidingTabLayout);
        tabLayout.setViewPager(viewPager);
        // Set after the pager is attached so that the tab bar has tabs to select from.
        tabLayout.setCurrentTab(selected);
    }
}
