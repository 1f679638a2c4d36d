package com.bravatro.assemble.activity;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.adapter.TabPagerAdapter;
import com.bravatro.assemble.R;
import com.flyco.tablayout.SlidingTabLayout;

import k.i.w.i.m.KiwiDynamicTabFragment;
import k.i.w.i.m.live.livelist.LiveListFragmentKiwi;
import k.i.w.i.m.yuanfen.YuanFenTabFragmentKiwi;

/**
 * The main screen, which a signed-in user reaches: its tab pages (the home "缘分" tab, the feed
 * tab and the live room list) in a pager, switched by the tab bar at the bottom.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreateContent(android.os.Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreateContent(savedInstanceState);
        ViewPager viewPager = findViewById(R.id.vp_main);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new YuanFenTabFragmentKiwi(), getString(R.string.main_tab_yuanfen));
        pagerAdapter.addFragment(new KiwiDynamicTabFragment(), getString(R.string.main_tab_dynamic));
        pagerAdapter.addFragment(LiveListFragmentKiwi.newInstance(null), getString(R.string.main_tab_live));
        viewPager.setAdapter(pagerAdapter);
        ((SlidingTabLayout) findViewById(R.id.stl_main)).setViewPager(viewPager);
    }

    /**
     * The main screen has no chat tab.
     */
    public boolean isChatSelected() {
        return false;
    }
}
