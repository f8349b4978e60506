/*
 * Keeps the three phonebook tab labels in step with the pager. On each page selection it maps the
 * page position to a tab index, gives that label its selected background and white text and the
 * other two their plain look, then forwards the position to the owning fragment.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * Lights the tab of the selected page, then tells the fragment. With IM off the Subscribed tab is
 * hidden and page 1 is the Contacts page of the right tab.
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final PhoneBookFragment fragment;

    TabPageChangeListener(PhoneBookFragment fragment) {
        this.fragment = fragment;
    }

    private void light(TextView tab, boolean selected, int plain, int lit) {
        tab.setBackgroundResource(selected ? lit : plain);
        tab.setTextColor(fragment.getResources().getColor(selected ? R.color.white : R.color.black));
    }

    @Override public void onPageSelected(int position) {
        // When the Subscribed tab is not visible there are only two pages, so page 1 lights tab 2.
        // For example, position 1 gives tab 2 with the tab hidden and tab 1 with it shown, while
        // position 0 always gives tab 0.
        int tab = position == 1 && fragment.subscribedTab.getVisibility() != View.VISIBLE ? 2 : position;
        light(fragment.allTab, tab == 0, R.drawable.viewpager_tab_background_left,
                R.drawable.viewpager_tab_background_left_selected);
        light(fragment.subscribedTab, tab == 1, R.drawable.viewpager_tab_background_middle,
                R.drawable.viewpager_tab_background_middle_selected);
        light(fragment.favouritesTab, tab == 2, R.drawable.viewpager_tab_background_right,
                R.drawable.viewpager_tab_background_right_selected);
        // The fragment receives the pager position, not the mapped tab index.
        fragment.onTabSelected(position);
    }

    @Override public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override public void onPageScrollStateChanged(int state) {
    }
}
