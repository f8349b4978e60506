/*
 * Finishes ShowDetailsActivity on any broadcast it receives. The intent's content is ignored.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The dialpad was brought up: the details screen closes. */
final class DialpadReceiver extends BroadcastReceiver {
    final ShowDetailsActivity activity;

    DialpadReceiver(ShowDetailsActivity activity) {
        this.activity = activity;
    }

    @Override public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
