package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages made from server tabs: each tab's page is the fragment it holds, titled with its title.
 */
public class TabPagerAdapter extends com.app.adapter.TabPagerAdapter {
    private final List<TabMenu> tabs = new ArrayList<>();
    private SlidingTabLayout tabLayout;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The page already made for a tab with the same title and address, or null.
     */
    public Fragment getFragment(TabMenu tabMenu) {
        for (TabMenu tab : tabs) {
            if (equal(tab.getTitle(), tabMenu.getTitle()) && equal(tab.getUrl(), tabMenu.getUrl())) {
                return tab.getFragment();
            }
        }
        return null;
    }

    public void setTabs(List<TabMenu> menus) {
        tabs.clear();
        tabs.addAll(menus);
        fragments.clear();
        titles.clear();
        for (TabMenu tab : menus) {
            addFragment(tab.getFragment(), tab.getTitle());
        }
        notifyDataSetChanged();
        if (tabLayout != null) {
            tabLayout.notifyDataSetChanged();
        }
    }

    /**
     * Takes all the pages away.
     */
    public void clear() {
        setTabs(new ArrayList<TabMenu>());
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * The pages changed: the pager and the tab row show them again.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        if (tabLayout != null) {
            tabLayout.notifyDataSetChanged();
        }
    }

    public void setupWithTabs(ViewPager viewPager, SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        viewPager.setAdapter(this);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Each page is known by its fragment, so a new set of tabs gets new pages.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int position = fragments.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
