/*
 * Gives the call log pager the activity's three fragments: position 0 all calls, 1 missed, 2
 * outgoing.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

/** The call log activity's three pages. */
final class CallLogPagerAdapter extends FragmentPagerAdapter {
    final CallLogActivity activity;

    CallLogPagerAdapter(CallLogActivity activity) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position) {
        // Returns the activity's own fragment, so taps and pages act on the same object.
        return this.activity.page(position);
    }

    @Override
    public final int getCount() {
        return 3;
    }
}
