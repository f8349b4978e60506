package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Shows the new registration state when the engine reports a change
final class DialerStatusReceiver extends BroadcastReceiver {

  private final ITelMobileDialerGUI activity;

  DialerStatusReceiver(ITelMobileDialerGUI activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent.getBooleanExtra("changestatus", false)) {
      activity.showStatus();
    }
  }
}
