package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

// The engine's replies to the call screen: connected starts the call's timer and quality bar, ended closes it
final class GuiIntentReceiver extends BroadcastReceiver {

  private final CallFrameGUIActivity activity;

  GuiIntentReceiver(CallFrameGUIActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String state = intent.getStringExtra("from_dialer");
    if ("connected".equals(state)) {
      activity.showEndCallButton();
      activity.qualityBar.setVisibility(View.VISIBLE);
      activity.handler.post(new CallTimerTask(activity, SystemClock.elapsedRealtime()));
    } else if ("ended".equals(state)) {
      activity.hideQualityBar();
      activity.finish();
    }
  }
}
