package com.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments, each with the title its tab shows, in the order they were added.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    protected final List<Fragment> fragments = new ArrayList<>();
    protected final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * The tag under which the fragment manager holds the page whose class has this simple name
     * (case aside), or null.
     */
    public String getFragmentTag(String name) {
        for (Fragment fragment : fragments) {
            if (fragment.getClass().getSimpleName().equalsIgnoreCase(name)) {
                return fragment.getTag();
            }
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
