/*
 * Shows the members of the Family passed in as the page parameter, in tabbed pages. The members
 * tab is always added, and a guest tab only when presenter.shouldShowGuests() is true.
 * onCreateContent looks up the tab layout and pager and creates the adapter. onAfterCreate then
 * adds the fragments, sets the adapter on the pager, and binds the pager to the tab layout, in
 * that order.
 */
package com.draviria.k.i.w.i.family.members;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.adapter.TitleFragmentAdapter;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Family;
import com.app.presenter.BasePresenter;
import com.flyco.tablayout.SlidingTabLayout;
import com.draviria.k.i.w.i.family.R;
import com.draviria.k.i.w.i.family.members.fragment.FamilyMemberListFragment;

public class KiwiFamilyMembersWidget extends BaseWidget implements FamilyMembersView {
    private FamilyMembersPresenter presenter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TitleFragmentAdapter pagerAdapter;
    private FamilyMemberListFragment membersFragment;
    private FamilyMemberListFragment guestFragment;
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_family_person_kiwi);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is created here, so onAfterCreate can add fragments to it before it is
        // attached to the pager.
        pagerAdapter = new TitleFragmentAdapter(getActivity().getSupportFragmentManager());
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.view_top_left, clickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        Family family = null;
        // A missing parameter or a failed cast both leave family null, and the page then closes
        // without building any tabs.
        try {
            family = (Family) getParam();
        } catch (Exception e) {
        }
        if (family == null) {
            finish();
            return;
        }
        membersFragment = new FamilyMemberListFragment();
        membersFragment.setData(1, family);
        // The tab title carries the member count; a family with user_num 12 gets "家族成员(12人)".
        pagerAdapter.addFragment(membersFragment, "家族成员(" + family.getUser_num() + "人)");

        if (presenter.shouldShowGuests()) {
            guestFragment = new FamilyMemberListFragment();
            guestFragment.setData(2, family);
            pagerAdapter.addFragment(guestFragment, "游客成员");
        } else {
            // With only the members tab, the indicator height is set to 0.
            tabLayout.setIndicatorHeight(0);
        }

        // All fragments are added before the adapter is set, and the tab layout is bound last,
        // after the pager has its adapter.
        viewPager.setAdapter(pagerAdapter);
        // The limit of 3 is higher than the two pages there can be, so both fragments stay alive
        // when the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);
    }

    public KiwiFamilyMembersWidget(Context context) {
        super(context);
    }

    public KiwiFamilyMembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiFamilyMembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyMembersPresenter(this);
        }
        return presenter;
    }
}
