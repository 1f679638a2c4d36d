/*
 * Builds a tabbed pager of family member list fragments for the Family object passed in as this
 * screen's parameter, and closes the screen if there is none. onCreateContent inflates the layout
 * and creates the empty pager adapter. onAfterCreate then fills that adapter with a member tab
 * and, depending on the family's action and the presenter, a visitor tab. Later, customBus
 * rewrites the first tab's title with a fresh member count.
 */
package com.draviria.family.members;

import familymembers.FamilyMembersPresenter;
import familymembers.FamilyMembersView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.Family;
import com.flyco.tablayout.SlidingTabLayout;
import com.draviria.family.R;
import com.draviria.family.members.list.FamilyMemberListFragment;

import listener.NormalClickListener;

import com.app.adapter.TabPagerAdapter;

import mvp.BasePresenter;

/**
 * 家族成员和游客列表容器
 */
public class FamilyMembersWidget extends BaseWidget implements FamilyMembersView {

    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;

    public FamilyMembersPresenter presenter;
    public FamilyMemberListFragment memberFragment;
    public FamilyMemberListFragment guestFragment;

    public FamilyMembersWidget(Context context) {
        super(context);
    }

    public FamilyMembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyMembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.view_top_left, backClickListener);
    }

    public NormalClickListener backClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

    @Override
    public void customBus(Object obj) {
        super.customBus(obj);
        CustomBus bus = (CustomBus) obj;
        // The first tab's title view can be absent before the pager is bound. With getWhat() of
        // 12, the title becomes "家族成员(12人)".
        if (bus != null && tabLayout.getTitleView(0) != null) {
            tabLayout.getTitleView(0).setText(String.format("家族成员(%d人)", bus.getWhat()));
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and kept in the field, because onAfterCreate reads presenter directly when
        // it calls canShowVisitors.
        if (null == presenter) {
            presenter = new FamilyMembersPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        Family family = null;
        // A missing or wrongly typed parameter leaves family null, and the screen then finishes
        // instead of building tabs.
        try {
            family = (Family) getParam();
        } catch (Exception e){}

        if (family == null) {
            finish();
            return;
        }

        memberFragment = new FamilyMemberListFragment();
        memberFragment.initWithFamily(1, family);
        pagerAdapter.addFragment(memberFragment, "家族成员(" + family.getUser_num() + "人)");
        // In transfer mode only the member tab is added, so the tab indicator is hidden, just as
        // in the single-tab branch below.
        if (!TextUtils.isEmpty(family.getAction()) && TextUtils.equals("transfer", family.getAction())) {
            tabLayout.setIndicatorHeight(0f);
        } else {
            // Needs presenter to be non-null here; onAfterCreate never creates it itself.
            if (presenter.canShowVisitors()) {
                guestFragment = new FamilyMemberListFragment();
                guestFragment.initWithFamily(2, family);
                pagerAdapter.addFragment(guestFragment, "游客成员");
            } else {
                // 只有一个tab就取消tab虚拟线
                tabLayout.setIndicatorHeight(0f);
            }
        }

        viewPager.setAdapter(pagerAdapter);
        // With at most two pages, a limit of 2 keeps both list fragments alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_person);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
    }


}
