/*
 * Forwards page events from the IMS ViewPager to IMSFragmentActivity. Idle and dragging scroll
 * states go to its pagerStateHandler. A page selection restyles the activity's left, middle and
 * right tabs and refreshes the matching list: pages 0 and 1 refresh the contact list, and page 2
 * refreshes the messages list.
 */
package com.elvalio.itelmobiledialer.ims;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

final class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final IMSFragmentActivity activity;
	
	TabPageChangeListener(IMSFragmentActivity activity){ this.activity = activity; }
	
	@Override
	public final void onPageScrollStateChanged(final int state) {
		// Idle and dragging go to the pager state handler. Settling is ignored.
		switch (state) {
		case android.support.v4.view.ViewPager.SCROLL_STATE_IDLE:
			activity.pagerStateHandler.onPagerIdle();
			break;
		case android.support.v4.view.ViewPager.SCROLL_STATE_DRAGGING:
			activity.pagerStateHandler.onPagerDragging();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onPageSelected(final int position) {
		// The selected tab gets its "_selected" background and white text, while the other two get
		// their plain background and black text.
		switch (position) {
		case 0:
			activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
			activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
			activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
			activity.leftTab.setTextColor(activity.getResources().getColor(android.R.color.white));
			activity.middleTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			activity.rightTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			// Tabs 0 and 1 both reload the contact list.
			activity.refreshContactList();
			break;
		case 1:
			activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
			activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
			activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
			activity.leftTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			activity.middleTab.setTextColor(activity.getResources().getColor(android.R.color.white));
			activity.rightTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			activity.refreshContactList();
			break;
		case 2:
			activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
			activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
			activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
			activity.leftTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			activity.middleTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			activity.rightTab.setTextColor(activity.getResources().getColor(android.R.color.white));
			// Only the third tab reloads the messages list.
			activity.refreshMessagesList();
			break;
		default:
			break;
		}
	}

	/**
	 * Scroll progress is not used; tabs change only when a page is selected.
	 */
	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {}
	
}
