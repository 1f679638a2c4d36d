/*
 * Builds a two-tab screen holding ViewersFragment and MyViewsFragment. onCreateContent inflates
 * the layout, fills the adapter through addTabs, sets it on the pager and then links the tab
 * strip. onAfterCreate selects the first tab on both the pager and the strip. addViewAction wires
 * the back button to finish the screen. getPresenter creates the presenter lazily.
 */
package com.draviria.watchertab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.adapter.TabPagerAdapter;
import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import mvp.BasePresenter;
import com.flyco.tablayout.SlidingTabLayout;
import com.draviria.visited.MyViewsFragment;
import com.draviria.wholookme.R;
import com.draviria.wholookme.ViewersFragment;

public class WatcherTabWidget extends BaseWidget implements WatcherTabView {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter adapter;
    private WatcherTabPresenter presenter;

    public WatcherTabWidget(Context context) {
        super(context);
    }

    public WatcherTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatcherTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_watcher_tab);
        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_main_top);
        viewPager = findViewById(R.id.vp_container_main);
        adapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());

        // The tabs must be in the adapter before setAdapter, so the pager sees both pages when it
        // is attached.
        addTabs();

        viewPager.setAdapter(adapter);
        // A limit of 4 exceeds the two pages, so neither fragment is destroyed when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(4);
        // The strip is linked after the adapter is set, since it reads the pages from the pager's
        // adapter.
        tabLayout.setViewPager(viewPager);
    }

    private void addTabs() {
        adapter.addFragment(new ViewersFragment(), "谁看过我");
        adapter.addFragment(new MyViewsFragment(), "我看过谁");
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Both the pager and the strip are set to index 0, so they agree on the tab that opens
        // first.
        viewPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);
    }

    @Override
    protected void addViewAction() {
        // The back button runs closeListener, which finishes the screen.
        setViewOnClick(R.id.iv_back, closeListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new WatcherTabPresenter(this);
        }
        return presenter;
    }

    private ViewClickListener closeListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            finish();
        }
    };
}
