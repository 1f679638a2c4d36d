/*
 * Builds the two-page member list for a group chat. onCreateContent inflates the layout and
 * creates the pager adapter. onAfterCreate takes the group passed as the widget's parameter and
 * adds one MembersPageFactory page for each of the values "0" and "1". It then attaches the pager
 * to the tab strip and, using the presenter's current user, picks the starting page. getPresenter
 * creates the presenter lazily, and onAfterCreate uses it without a null check.
 */
package com.draviria.groupchat.members;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.app.adapter.TabPagerAdapter;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.GroupChat;
import com.flyco.tablayout.SlidingTabLayout;
import com.draviria.groupchat.R;

import mvp.BasePresenter;

/**
 * Tab page for group members: two pages built from the group the router hands over, and the one
 * opened first depends on the current user's sex.
 */
public class MembersWidget extends BaseWidget implements MembersView {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter adapter;
    private MembersPresenter presenter;

    public MembersWidget(Context context) {
        super(context);
    }

    public MembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_members);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);

        viewPager = findViewById(R.id.viewpager);
        adapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();

        GroupChat groupChat = (GroupChat) getParam();
        // With no group no pages are added and the pager gets no adapter.
        if (groupChat == null) {
            return;
        }

        // The presenter is dereferenced with no null check, so getPresenter must already have
        // created it before onAfterCreate runs.
        User user = presenter.getCurrentUser();
        // The page order fixes the indexes: the "0" page is index 0 and the "1" page is index 1,
        // which the setCurrentItem(1) call below relies on.
        adapter.addFragment(MembersPageFactory.create(groupChat.getId(), "0"), "女神");
        adapter.addFragment(MembersPageFactory.create(groupChat.getId(), "1"), "男神");
        viewPager.setAdapter(adapter);
        // A limit of 2 with only two pages keeps both pages alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        // This must come after setAdapter, because the tab strip builds its tabs from the pager's
        // adapter.
        tabLayout.setViewPager(viewPager);

        // Any sex value other than 0 (for example 1 or 2) opens index 1; 0 keeps the default index
        // 0.
        if (user.getSex() != 0) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created on the first call and reused after that.
        if (presenter == null) {
            presenter = new MembersPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {

    }
}
