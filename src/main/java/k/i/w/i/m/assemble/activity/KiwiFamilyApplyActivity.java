/*
 * Builds two pages in a ViewPager for the family id passed as the string parameter. Applications
 * come first and exit notices second, and each fragment is told its kind by "apply" or "exit". The
 * order of the addFragment calls sets the page order, and the top-left view closes the screen.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.adapter.TabPagerAdapter;
import com.draviria.family.exit.FamilyExitNotifyFragment;
import com.draviria.family.joinapply.FamilyApplyListFragment;
import com.flyco.tablayout.SlidingTabLayout;

import k.i.w.i.m.assemble.R;

/**
 * The family's applications to join and its notices of members who left, a tab each.
 */
public class KiwiFamilyApplyActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_family_apply);
        super.onCreateContent(savedInstanceState);
        // The string parameter is used as the family id and is passed on unchecked to both
        // fragments, even when it is null.
        String familyId = getParamStr();
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(FamilyApplyListFragment.newInstance("apply", familyId), getString(R.string.family_apply_list));
        adapter.addFragment(FamilyExitNotifyFragment.newInstance("exit", familyId), getString(R.string.family_exit_list));
        ViewPager pager = findViewById(R.id.viewpager);
        // The adapter is set first because the tab layout reads the pager's pages when
        // setViewPager runs.
        pager.setAdapter(adapter);
        ((SlidingTabLayout) findViewById(R.id.slidingTabLayout)).setViewPager(pager);
        setViewOnClick(R.id.view_top_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
