/*
 * Hides ShowDetailsFragment's call/SMS/IM panel and makes the number list tappable again. This
 * undoes what NumberListAdapter does on a tap.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/** The dialpad was brought up: the details pane closes its call/SMS/IM panel. */
final class FragmentDialpadReceiver extends BroadcastReceiver {
    final ShowDetailsFragment fragment;

    FragmentDialpadReceiver(ShowDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onReceive(Context context, Intent intent) {
        // The panel is null until the fragment's view exists. In that case nothing is done.
        if (fragment.optionsLayout != null) {
            fragment.optionsLayout.setVisibility(View.GONE);
            fragment.phoneList.setClickable(true);
        }
    }
}
