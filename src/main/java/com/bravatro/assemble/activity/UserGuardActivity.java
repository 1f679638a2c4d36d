/*
 * Guard list screen built on a TabPagerAdapter, a ViewPager and a SlidingTabLayout.
 * onCreateContent finds the views and creates the adapter. onAfterCreate restores both guard
 * fragments by saved tag or builds them with their type, passes the user id from the route to
 * MyGuardFragment, and adds it as the single page, titled 守护. onSaveInstanceState stores the
 * fragment tags for the next creation. The question icon opens the guard rule page, and the
 * top-left view closes the screen.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.app.adapter.TabPagerAdapter;
import com.app.activity.BaseActivity;
import app.api.EmoticonRepository;
import com.app.model.protocol.bean.GuardInfo;
import com.app.util.StatusBarHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.myguard.MyGuardFragment;
import com.module.guard.GuardMeFragment;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

public class UserGuardActivity extends BaseActivity {

    private MyGuardFragment myGuardFragment;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ImageView questionIcon;
    private ImageView backIcon;
    private GuardMeFragment guardMeFragment;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_guard);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        backIcon = findViewById(R.id.iv_title_back);
        questionIcon = findViewById(R.id.iv_question);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        List<String> tamgList = new ArrayList<>();
        // On recreation, the tags saved under "myGuardFragment" and "guardMeFragment" are read in
        // that order, so indexes 0 and 1 match the two lookups below.
        if (savedInstanceState != null) {
            tamgList.add((String) savedInstanceState.getCharSequence("myGuardFragment"));
            tamgList.add((String) savedInstanceState.getCharSequence("guardMeFragment"));
            myGuardFragment = (MyGuardFragment) getSupportFragmentManager().findFragmentByTag(tamgList.get(0));
            guardMeFragment = (GuardMeFragment) getSupportFragmentManager().findFragmentByTag(tamgList.get(1));
        }
        // setType runs only on a freshly built instance; a fragment found by tag is used as it is.
        if (myGuardFragment == null) {
            myGuardFragment = new MyGuardFragment();
            myGuardFragment.setType(GuardInfo.MY_GUARD);
        }
        if (guardMeFragment == null) {
            guardMeFragment = new GuardMeFragment();
            guardMeFragment.setType(GuardInfo.GUARD_ME);
        }
        // The route param is the id of the user whose guards are listed; it must be a decimal
        // integer string for Integer.parseInt.
        String paramStr = getParamStr();
        // For example, a parameter of "42" gives user id 42. It is applied whether the fragment
        // was restored or built new.
        myGuardFragment.setUserId(Integer.parseInt(paramStr));
        pagerAdapter.addFragment(myGuardFragment, "守护");
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);//预加载
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must stay in step with those read in onAfterCreate.
        outState.putCharSequence("myGuardFragment", pagerAdapter.getFragmentTag("myGuardFragment"));
        outState.putCharSequence("guardMeFragment", pagerAdapter.getFragmentTag("guardMeFragment"));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(clickListener);
        questionIcon.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if(v.getId() == R.id.iv_question){
                // Opens the guard rule page through the app router.
                EmoticonRepository.getInstance().getRouter().openUrl("url://m/guards/rule");
            }
        }
    };
}
