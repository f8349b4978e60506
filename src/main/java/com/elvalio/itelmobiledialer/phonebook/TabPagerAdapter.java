/*
 * Serves a supplied list of page fragments to a ViewPager. Each position returns the list entry at
 * that index, and the page count is the list size. The list is stored as given, not copied.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** The phonebook pages, kept by the owning fragment's child fragment manager. */
final class TabPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    TabPagerAdapter(Fragment fragment, ArrayList<Fragment> fragments) {
        super(fragment.getChildFragmentManager());
        this.fragments = fragments;
    }

    @Override public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override public int getCount() {
        return fragments.size();
    }
}
