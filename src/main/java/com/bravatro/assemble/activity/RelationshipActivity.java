/*
 * Relationship screen with four pages in one ViewPager, driven by a TabPagerAdapter and a
 * SlidingTabLayout. onCreateContent finds the views and creates the adapter. onAfterCreate
 * restores the four fragments by saved tag or builds them, adds them in a fixed order, and picks
 * the start page from the route parameter. onSaveInstanceState stores each fragment's tag for the
 * next creation. A page listener shows the rule icon only on the first page, and that icon opens
 * the intimacy rule page.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.app.adapter.TabPagerAdapter;
import com.app.activity.BaseActivity;
import app.api.EmoticonRepository;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.relationship.dearfriend.DearFriendFragment;
import com.module.relationship.fans.FansFragment;
import com.module.relationship.friends.FriendsFragment;
import k.i.w.i.myfollow.MyFollowFragmentKiwi;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

public class RelationshipActivity extends BaseActivity {

    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ImageView questionIcon;
    /**
     * Each fragment is either found by saved tag after recreation or newly built in onAfterCreate.
     */
    private DearFriendFragment dearFriendFragment;
    private FriendsFragment friendsFragment;
    private MyFollowFragmentKiwi myFollowFragment;
    private FansFragment fansFragment;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_relationship);
        super.onCreateContent(savedInstanceState);
        questionIcon = findViewById(R.id.iv_question);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        List<String> tamgList = new ArrayList<>();
        // After recreation the fragment manager may still hold the old fragments. Their tags,
        // stored by onSaveInstanceState under these four keys, are read in this order so that list
        // indexes 0 to 3 match the lookups below.
        if (savedInstanceState != null) {
            tamgList.add((String) savedInstanceState.getCharSequence("DearFriendFragment"));
            tamgList.add((String) savedInstanceState.getCharSequence("FriendsFragment"));
            tamgList.add((String) savedInstanceState.getCharSequence("MyFollowFragment"));
            tamgList.add((String) savedInstanceState.getCharSequence("FansFragment"));

            dearFriendFragment = (DearFriendFragment) getSupportFragmentManager().findFragmentByTag(tamgList.get(0));
            friendsFragment = (FriendsFragment) getSupportFragmentManager().findFragmentByTag(tamgList.get(1));
            myFollowFragment = (MyFollowFragmentKiwi) getSupportFragmentManager().findFragmentByTag(tamgList.get(2));
            fansFragment = (FansFragment) getSupportFragmentManager().findFragmentByTag(tamgList.get(3));
        }
        // Any fragment not found by tag is built new, and on a fresh start all four are.
        if (fansFragment == null) fansFragment = new FansFragment();
        if (dearFriendFragment == null) dearFriendFragment = new DearFriendFragment();
        if (friendsFragment == null) friendsFragment = new FriendsFragment();
        if (myFollowFragment == null) myFollowFragment = new MyFollowFragmentKiwi();
        // The add order fixes the page indexes as 0 密友, 1 关注, 2 粉丝, 3 好友, and both the route
        // switch below and the page listener rely on them.
        pagerAdapter.addFragment(dearFriendFragment, "密友");
        pagerAdapter.addFragment(myFollowFragment, "关注");
        pagerAdapter.addFragment(fansFragment, "粉丝");
        pagerAdapter.addFragment(friendsFragment, "好友");
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every page alive whichever one is shown.
        viewPager.setOffscreenPageLimit(3);//预加载
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);
        // The route parameter overrides the default first page. For example, "fans_fragment"
        // selects index 2, the 粉丝 tab; an unknown or missing value leaves page 0.
        String tamg = getParamStr();
        if ("dear_friend_fragment".equals(tamg)) {
            viewPager.setCurrentItem(0);
        } else if ("follow_fragment".equals(tamg)) {
            viewPager.setCurrentItem(1);
        } else if ("fans_fragment".equals(tamg)) {
            viewPager.setCurrentItem(2);
        } else if ("friends_fragment".equals(tamg)) {
            viewPager.setCurrentItem(3);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match those read in onAfterCreate. The tags come from
        // TabPagerAdapter.getFragmentTag, looked up by class-name strings.
        outState.putCharSequence("DearFriendFragment", pagerAdapter.getFragmentTag("DearFriendFragment"));
        outState.putCharSequence("FriendsFragment", pagerAdapter.getFragmentTag("FriendsFragment"));
        outState.putCharSequence("MyFollowFragment", pagerAdapter.getFragmentTag("MyFollowFragment"));
        outState.putCharSequence("FansFragment", pagerAdapter.getFragmentTag("FansFragment"));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(clickListener);
        questionIcon.setOnClickListener(clickListener);
        // The page listener makes both swipes and tab taps update the question icon.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {

            // Only page 0 shows the rule icon; GONE on the other pages also frees its layout
            // space.
            if (i == 0) {
                questionIcon.setVisibility(View.VISIBLE);
            } else {
                questionIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.iv_question) {
                // Opens the intimacy rule page through the app router.
                EmoticonRepository.getInstance().getRouter().openUrl("url://m/intimacy/rule");
            }
        }
    };
}
