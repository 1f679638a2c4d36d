/*
 * Hosts tabbed pages for choosing share recipients and drives a top bar that switches between
 * normal and multi-select states. onCreateContent reads the ShareParam and wires the ViewPager,
 * the tab layout and a page listener that tracks currentFragment. onAfterCreate asks the presenter
 * for the tab list. onUserListLoaded then builds one fragment per tab and selects the initial
 * page. Top-bar clicks go to the current fragment, and updateTopBarState redraws the bar from that
 * fragment's selected count. Fragments also push count changes through updateSelectedCount.
 */
package k.i.w.i.share.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import pager.TabPagerAdapter;
import userlist.ShareSelectPresenter;
import userlist.UserListView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

import k.i.w.i.share.recent.RecentContactFragment;
import k.i.w.i.share.users.SelectUsersFragment;

import listener.NormalClickListener;

import mvp.BasePresenter;

public class ShareSelectActivity extends BaseActivity implements UserListView {
    public ShareSelectPresenter presenter;
    public ShareParam shareParam;
    public TabPagerAdapter pagerAdapter;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public Fragment currentFragment;
    /**
     * One listener serves all top-bar buttons. The right button enters multi-select or confirms,
     * the left text button cancels, and the back area closes the activity.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.btn_top_right) {
                if (currentFragment instanceof SelectUsersFragment) {
                    ((SelectUsersFragment) currentFragment).onTopRightClick();
                } else if (currentFragment instanceof RecentContactFragment) {
                    ((RecentContactFragment) currentFragment).onTopRightClick();
                }
                // Redraws the bar after the fragment may have changed mode, so the label matches
                // its new count.
                updateTopBarState();
            } else if (v.getId() == R.id.btn_top_left) {
                if (currentFragment instanceof SelectUsersFragment) {
                    ((SelectUsersFragment) currentFragment).exitMultiSelect();
                } else if (currentFragment instanceof RecentContactFragment) {
                    ((RecentContactFragment) currentFragment).exitMultiSelect();
                }
                updateTopBarState();
            } else if (v.getId() == R.id.ll_top_left || v.getId() == R.id.iv_top_left) {
                finish();
            }
        }
    };
    /**
     * Stays null until the tab list arrives, and until then page-change events are ignored.
     */
    public List<TabMenu> tabs;

    public void setupTabs(List<TabMenu> tabs) {
        if (tabs == null || pagerAdapter == null || tabs.size() == 0) {
            return;
        }
        for (TabMenu tabMenu : tabs) {
            // Reuses a fragment the pager adapter already holds for the tab and creates a new one
            // only when there is none.
            Fragment fragment = pagerAdapter.getFragment(tabMenu);
            if (fragment == null) {
                // tabs without a url list recent contacts
                if (TextUtils.isEmpty(tabMenu.getUrl())) {
                    fragment = RecentContactFragment.newInstance(tabMenu, shareParam);
                } else {
                    fragment = SelectUsersFragment.newInstance(tabMenu, shareParam);
                }
            }
            // Storing the fragment on the menu lets onPageSelected and selectInitialTab find it by
            // position.
            tabMenu.setFragment(fragment);
        }

        // The tabs are set before selectInitialTab so the pager has pages to move to.
        pagerAdapter.setTabs(tabs);
        selectInitialTab(tabs);
    }

    @Override
    public void onUserListLoaded(UserListP result) {
        // A null result shows the empty label. A result with no tabs returns early in setupTabs
        // and shows no label.
        if (result != null) {
            this.tabs = result.getTabs();
            setupTabs(result.getTabs());
        } else {
            setVisibility(R.id.tv_empty, View.VISIBLE);
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // The title reads "invite friends", and the right button starts as "multi-select" with a
        // back icon on the left.
        setTitle("邀请好友");
        setRightText("多选", clickListener);
        setLeftPic(R.mipmap.icon_back_black, clickListener);
        setViewOnClick(R.id.ll_top_left, clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ShareSelectPresenter(this);
        }
        return presenter;
    }

    @Override
    public void hiddenLeft() {
        super.hiddenLeft();
        // Paired with hiddenLeftImage: normal mode shows the ll_top_left back area, and
        // multi-select mode hides it.
        setVisibility(R.id.ll_top_left, View.VISIBLE);
    }

    @Override
    public void hiddenLeftImage() {
        super.hiddenLeftImage();
        setVisibility(R.id.ll_top_left, View.GONE);
    }

    public void updateSelectedCount(int count) {
        if (currentFragment == null) {
            MLog.i("zhangsan", "currentFragment=null");
            return;
        }
        // For example, a count of 3 gives the right button "完成(3)", with a cancel text on the left
        // in place of the back icon.
        setRightText("完成(" + count + ")", clickListener);
        setLeftText("取消", clickListener);
        hiddenLeftImage();
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        presenter.loadUserList();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_select);
        super.onCreateContent(savedInstanceState);
        shareParam = (ShareParam) getParam();
        tabLayout = (SlidingTabLayout) findViewById(R.id.live_sliding_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.live_viewpager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Keeps up to four pages on each side of the current one alive, so a page's selection
        // state survives swiping between tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                MLog.i("zhangsan", "onPageSelected position " + position);
                if (tabs == null) {
                    return;
                }
                // An out-of-range position keeps the previous currentFragment but still redraws
                // the bar.
                if (position >= 0 && position < tabs.size()) {
                    currentFragment = tabs.get(position).getFragment();
                }
                updateTopBarState();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        pagerAdapter.setupWithTabs(viewPager, tabLayout);
    }

    public final void selectInitialTab(List<TabMenu> tabs) {
        if (tabs == null) {
            return;
        }
        // Takes the getIndex value of the first tab flagged is_select, not its list position, and
        // falls back to 0 when no tab is flagged.
        int index = 0;
        for (TabMenu menu : tabs) {
            if (menu.isIs_select()) {
                index = menu.getIndex();
                break;
            }
        }
        // Moving the pager to the page it is already on does not report a page selection, so index
        // 0 sets currentFragment here. Other indices rely on onPageSelected, for example index 2
        // makes the listener pick tabs.get(2).getFragment().
        if (index == 0) {
            currentFragment = tabs.get(0).getFragment();
        }
        tabLayout.onPageSelected(index);
        viewPager.setCurrentItem(index, true);
    }

    // a negative count means the current page is not in multi-select mode
    public final void updateTopBarState() {
        if (currentFragment == null) {
            MLog.i("zhangsan", "currentFragment=null");
            return;
        }
        // Stays -1 for any fragment type that is neither page class, which gives the normal bar.
        int selectedCount = -1;
        if (currentFragment instanceof SelectUsersFragment) {
            selectedCount = ((SelectUsersFragment) currentFragment).getSelectedCount();
        } else if (currentFragment instanceof RecentContactFragment) {
            selectedCount = ((RecentContactFragment) currentFragment).getSelectedCount();
        }
        // A count of 0 while in multi-select is not negative, so the bar still shows "完成(0)" with
        // cancel.
        if (selectedCount < 0) {
            setRightText("多选", clickListener);
            hiddenLeft();
            setLeftPic(R.mipmap.icon_back_black, clickListener);
        } else {
            setRightText("完成(" + selectedCount + ")", clickListener);
            setLeftText("取消", clickListener);
            hiddenLeftImage();
        }
    }
}
