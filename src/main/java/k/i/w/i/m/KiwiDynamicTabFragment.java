package k.i.w.i.m;

import com.app.util.StatusBarHelper;

import kiwi.ClickListener;
import kiwi.DynamicTabPresenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.RuntimeData;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;

import java.util.Iterator;
import java.util.List;

import app.api.ApiFactory;

import k.i.w.i.m.dynamiclist.KiwiDynamicFragment;
import k.i.w.i.m.dynamiclist.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import listener.NormalClickListener;

import pager.TabPagerAdapter;

import mvp.BasePresenter;

import executor.ExecutorHolder;

import uihelper.ViewHelper;

/**
 * Hosts the feed tabs. Tabs come either from a server list of TabMenu or from two fixed feeds when
 * that list is missing or empty. followTabIndex records which page shows "/api/feeds/follow".
 */
public class KiwiDynamicTabFragment extends BaseFragment implements ClickListener {
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public ImageView createDynamicView;
    public ImageView createGuideView;
    public RelativeLayout titleLayout;
    public DynamicTabPresenter presenter;
    public List<TabMenu> tabMenus;
    public KiwiDynamicFragment allFragment;
    public KiwiDynamicFragment followFragment;
    public View unreadView;
    public AnsenTextView unreadCountView;

    /**
     * Set after the fallback tabs are added, so a second null result does not add the two fixed
     * tabs again.
     */
    public boolean emptyReported = false;
    /**
     * -1 means no follow page is known. The fallback path sets it to 1; reInitFragments sets it to
     * the index of the follow menu.
     */
    public int followTabIndex = -1;

    public NormalClickListener clickListener =
            new NormalClickListener() {
                @Override
                public void onNormalClick(View v) {
                    if (v.getId() == R.id.iv_create_dynamic) {
                        // The key is the user id followed by a fixed suffix, so each user has
                        // their own entry. Storing the current time hides the guide until the day
                        // changes (see updateGuideVisibility).
                        SPManager.getInstance().putLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time", System.currentTimeMillis());
                        setVisibility(createGuideView, View.GONE);
                        presenter.getRouter().openCreateDynamic();
                    } else if (v.getId() == R.id.rl_dynamic_unread) {
                        // Code 17 also reaches onEventMainThread in this fragment, which hides the
                        // unread badge before the notice page opens.
                        EventBus.getDefault().post(17);
                        presenter.getRouter().openDynamicNotify();
                    }else if(v.getId() == R.id.tv_topics_more){
                        presenter.getRouter().openTopicSquareList();
                    }
                }
            };

    @Override
    public void onDynamicListLoaded(DynamicListP p) {
        if (p != null) {
            ApiFactory.getSessionApi().putCache("dynamictab",p);
            setTabs(p.getTabs());
        } else {
            if(!emptyReported){
                setTabs(null);
                emptyReported = true;
            }

        }
    }

    /**
     * A null or empty list builds the two fixed feeds and leaves tabMenus null. refreshCurrentTab
     * uses that null to tell the fallback layout apart.
     */
    public final void setTabs(List<TabMenu> tabs) {
        if (tabs != null && tabs.size() > 0) {
            reInitFragments(tabs);
        } else {
            allFragment = KiwiDynamicFragment.create("/api/feeds");
            pagerAdapter.addFragment(allFragment, "全部");
            followFragment = KiwiDynamicFragment.create("/api/feeds/follow");
            pagerAdapter.addFragment(followFragment, "关注");
            // This must match the order of the addTab calls above, because the follow feed is the
            // second page.
            followTabIndex = 1;
            pagerAdapter.notifyDataChanged();

            Boolean showFollowNotice = (Boolean)presenter.getStore().get("show_follow_dynamic_notice",false);
            if(showFollowNotice!=null && showFollowNotice){
                highlightTab(followTabIndex);
            }
        }
        updateGuideVisibility();
    }

    /**
     * The guide shows when no time is stored (0) or the stored time is not today, so it comes back
     * once per day.
     */
    public final void updateGuideVisibility(){
        long lastShowTime = SPManager.getInstance().getLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time");
        if (lastShowTime == 0 || !Util.isToday(lastShowTime)) {
            setVisibility(createGuideView,View.VISIBLE);
        }else{
            setVisibility(createGuideView,View.GONE);
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewClickListener(createDynamicView,clickListener);
        setViewClickListener(unreadView,clickListener);
        setViewClickListener(R.id.tv_topics_more,clickListener);
    }

    @Override
    public void customBus(Object customBus) {
        if (customBus instanceof CustomBus) {
            CustomBus bus = (CustomBus) customBus;
            // Only codes 31 and 32 change views here. Every CustomBus, whatever its code, is then
            // passed to the host activity.
            if (bus.getWhat() == 31) {
                ViewHelper.animateVisibility(createDynamicView, true, false);
                long lastShowTime = SPManager.getInstance().getLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time");
                if (lastShowTime == 0 || !Util.isToday(lastShowTime)) {
                    ViewHelper.animateVisibility(createGuideView, true, false);
                }
            }
            if (bus.getWhat() == 32) {
                ViewHelper.animateVisibility(createDynamicView, false, false);
                if (createGuideView != null && createGuideView.isShown()) {
                    ViewHelper.animateVisibility(createGuideView, false, false);
                }
            }
            // The host must be a BaseActivity, or the cast below throws.
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(bus);
            }
        }
    }

    public final void selectTab(int position){
        // Positions at or beyond the tab count are logged and never applied.
        if (tabLayout.getTabCount() > position) {
            tabLayout.hideMsg(position);
            tabLayout.setMsgSize(position,9);
        } else {
            MLog.e("tab_log", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }


    public final void highlightTab(int position){
        if (tabLayout.getTabCount() > position) {
            tabLayout.showMsg(position,0);
            tabLayout.setMsgMargin(position,-12,0);
            tabLayout.setMsgSize(position,9);
        } else {
            MLog.e("tab_log", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }

    @Override
    public int getCurrentFragmentIndex() {
        // Returns 0 until the tab layout has been found.
        return tabLayout != null ? tabLayout.getCurrentTab() : 0;
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and reused on every later call.
        if (presenter == null) {
            presenter = new DynamicTabPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_tab_dynamic_kiwi);
        setShowAd(false);
        super.onCreateContent(savedInstanceState);
        EventBus.getDefault().register(this);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        tabLayout = findViewById(R.id.stl_main_dynamic_top);
        viewPager = findViewById(R.id.vp_container_main_dynamic);
        createDynamicView = findViewById(R.id.iv_create_dynamic);
        createGuideView = findViewById(R.id.iv_dynamic_guide);
        unreadView = findViewById(R.id.rl_dynamic_unread);
        unreadCountView = findViewById(R.id.tv_dynamic_unread_count);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Keeps up to four pages on each side alive, so switching tabs does not rebuild the feed
        // fragments.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter.setupWithTabs(viewPager, tabLayout);
        setNeedStatistical(false);

        StatusBarHelper.getInstance().setPadding(getActivity(), titleLayout);

        // The badge is shown only for a stored count above zero. Otherwise it keeps its layout
        // state.
        Integer noticeCount = (Integer) presenter.getStore().get("show_dynamic_notice_count", false);
        if (noticeCount != null && noticeCount > 0) {
            unreadCountView.setText(noticeCount.toString());
            unreadCountView.setVisibility(View.VISIBLE);
        }

        viewPager.addOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Entering the follow page clears the follow notice flag and sets
                        // is_in_follow_dynamic. Any other page sets that flag to false.
                        if (position == followTabIndex) {
                            selectTab(position);
                            presenter.getStore().put("show_follow_dynamic_notice",false);
                            EventBus.getDefault().post(29);
                            presenter.getStore().put("is_in_follow_dynamic",true);
                        }else{
                            presenter.getStore().put("is_in_follow_dynamic",false);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with register in onCreateContent. Events still arrive while the fragment is
        // hidden or paused.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Integer code) {
        // 16 reloads the badge from the store. 17 hides it with INVISIBLE, which keeps its space.
        // 28 highlights the follow tab when another tab is current, or scrolls the follow feed to
        // the top when it is current.
        if(code == 16){
            Integer noticeCount = (Integer) presenter.getStore().get("show_dynamic_notice_count", false);
            if (noticeCount != null && noticeCount > 0) {
                unreadCountView.setText(noticeCount.toString());
                unreadCountView.setVisibility(View.VISIBLE);
            }else{
                unreadCountView.setVisibility(View.GONE);
            }
        }else if(code == 17){
            unreadCountView .setVisibility(View.INVISIBLE);
        }else if(code == 28){
            if (tabLayout == null) {
                return;
            }
            int currentTabIndex = tabLayout.getCurrentTab();
            // The size and URL checks make sure the menu at followTabIndex really is the follow
            // feed before highlighting it.
            if (currentTabIndex != followTabIndex && followTabIndex != -1 && tabMenus.size()>followTabIndex && "/api/feeds/follow".equals(tabMenus.get(followTabIndex).getUrl())) {
                highlightTab(followTabIndex);
            } else if(currentTabIndex == followTabIndex && "/api/feeds/follow".equals(tabMenus.get(followTabIndex).getUrl())){
                TabMenu menu = tabMenus.get(followTabIndex);
                if(menu != null && menu.getFragment()!=null) {
                    Fragment fragment = menu.getFragment();
                    if (fragment instanceof KiwiDynamicFragment) {
                        // Scrolls only when the fragment is attached.
                        if(fragment.isAdded()){
                            ((KiwiDynamicFragment)fragment).scrollToTop();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFirstLoad() {
        // Assigned before super.onFirstLoad() so the value is already in place during that call.
        className = "DynamicTabFragment";
        super.onFirstLoad();
        // Data is requested on the first load only, not on each visibility change.
        presenter.requestData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Passes the visibility change to each attached child BaseFragment. Children that are not
        // added are skipped.
        if (pagerAdapter != null) {
            Iterator<Fragment> mapIterator = pagerAdapter.getFragments().iterator();
            while (mapIterator.hasNext()) {
                Fragment fragment = mapIterator.next();
                if (fragment instanceof BaseFragment && fragment.isAdded()) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    baseFragment.onFragmentVisibleChange(isVisible);
                }
            }
        }
        if (isVisible) {
            updateGuideVisibility();
        }
    }

    public void refreshCurrentTab() {
        if(tabLayout == null)
            return;
        // In the fallback layout, tab 0 refreshes allFragment. Any other tab, or a missing
        // allFragment, refreshes followFragment.
        if(tabMenus == null){
            if(tabLayout.getCurrentTab() == 0){
                if(allFragment != null){
                    if(allFragment.isAdded()) {
                        allFragment.refresh();
                    }
                    return;
                }
            }
            if(followFragment != null){
                if(followFragment.isAdded()) {
                    followFragment.refresh();
                }
            }
        }else {
            // Every menu URL gets the same refresh. An index past the end of tabMenus, or a
            // fragment of another type, throws and is only printed here.
            try {
                TabMenu menu = tabMenus.get(tabLayout.getCurrentTab());
                if ("/api/feeds".equals(menu.getUrl())) {
                    KiwiDynamicFragment flowFragment = (KiwiDynamicFragment) menu.getFragment();
                    if (flowFragment.isAdded()) {
                        flowFragment.refresh();
                    }
                } else {
                    KiwiDynamicFragment flowFragment = (KiwiDynamicFragment) menu.getFragment();
                    if (flowFragment.isAdded()) {
                        flowFragment.refresh();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reInitFragments(final List<TabMenu> menus) {
        // 尚未添加到 Activity 时，延迟 100ms 重试
        if (!isAdded()) {
            // There is no retry limit. The call repeats every 100 ms until the fragment is added,
            // always with the same menus.
            ExecutorHolder.getInstance().getExecutor().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            reInitFragments(menus);
                        }
                    },100);
            return;
        }
        // A null or empty list, or no adapter yet, leaves the current tabs unchanged.
        if (menus == null || pagerAdapter == null || menus.size() == 0) {
            return;
        }
        tabMenus = menus;
        for (int i = 0; i < menus.size(); i++) {
            TabMenu menu = menus.get(i);
            // Reuses the adapter's existing fragment for a menu so a reload keeps page state. A
            // new fragment is created only when none exists.
            Fragment fragment = pagerAdapter.getFragment(menu);
            if(fragment == null) {
                fragment = KiwiDynamicFragment.createFromMenu(menu);
            }
            // If several menus use the follow URL, the last one wins. If none does, followTabIndex
            // keeps its previous value.
            if("/api/feeds/follow".equals(menu.getUrl()))
            {
                followTabIndex = i;
            }
            menu.setFragment(fragment);
        }

        // The adapter gets the list only after every menu has a fragment assigned.
        pagerAdapter.setTabs(menus);

        Boolean showFollowNotice = (Boolean)presenter.getStore().get("show_follow_dynamic_notice",false);
        if(showFollowNotice!=null && showFollowNotice){
            highlightTab(followTabIndex);
        }
    }
}
