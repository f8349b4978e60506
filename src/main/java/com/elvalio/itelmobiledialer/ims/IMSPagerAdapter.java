/*
 * Creates the Messages tab's three pages by position: 0 is the presence fragment, while 1 and 2
 * are list fragments given their own position as page number.
 */
package com.elvalio.itelmobiledialer.ims;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** Pages of the Messages tab: presence, IM contacts, conversations. */
final class IMSPagerAdapter extends FragmentPagerAdapter {

	IMSPagerAdapter(FragmentManager manager) { super(manager); }

	@Override
	public final Fragment getItem(int position) {
		return position == 0 ? new PresenceStatusFragment() : IMSListFragment.newInstance(position);
	}

	@Override
	public final int getCount() {
		return 3;
	}
}
