/*
 * Keeps CallLogActivity's three tabs in step with its ViewPager and ends edit mode when the pager
 * scrolls. onPageSelected gives the selected tab its selected background and white text, and gives
 * the other two plain backgrounds and black text. onPageScrollStateChanged calls exitEditMode on
 * one of the activity's fragments, chosen by the scroll state.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.view.ViewPager;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

final class CallLogTabListener implements ViewPager.OnPageChangeListener {
    final CallLogActivity activity;

    CallLogTabListener(CallLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        // Position 0 highlights the left tab, 1 the middle and 2 the right; any other position
        // changes nothing.
        switch (position) {
            case 0:
            this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
            this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
            this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
            this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.white));
            this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.black));
            this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                return;
            case 1:
            this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
            this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
            this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
            this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.black));
            this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.white));
            this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                return;
            case 2:
            this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
            this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
            this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
            this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.black));
            this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.black));
            this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.white));
                return;
            default:
                return;
        }
    }

    /**
     * Scroll progress needs no handling, because the tabs change only when a page is selected.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // The states follow the ViewPager constants: 0 idle, 1 dragging, 2 settling. When idle,
        // callLogFragment is used if it is set, otherwise listFragment. Dragging always targets
        // listFragment, and settling targets otherFragment.
        switch (state) {
            case 0:
            if (this.activity.callLogFragment != null) {
                this.activity.callLogFragment.exitEditMode();
            } else {
                this.activity.listFragment.exitEditMode();
            }
                break;
            case 1:
            this.activity.listFragment.exitEditMode();
            break;
            case 2:
            this.activity.otherFragment.exitEditMode();
                break;
        }
    }
}
