/*
 * Shows the call's elapsed time, checks link quality every fifth second, and reposts itself each
 * second until the handler's callbacks are removed.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.os.SystemClock;

import com.elvalio.itelmobiledialer.util.DurationFormatter;

// Once a second: the call's running time; every fifth second the link quality
final class CallTimerTask implements Runnable {

  private final CallFrameGUIActivity activity;
  private final long start;

  CallTimerTask(CallFrameGUIActivity activity, long start) {
    this.activity = activity;
    this.start = start;
  }

  @Override
  public void run() {
    // Adding 500 ms rounds: 4,499 ms shows 4, 4,500 shows 5.
    long seconds = (SystemClock.elapsedRealtime() - start + 500) / 1000;
    activity.timerText.setText(DurationFormatter.format(seconds));
    if (seconds % 5 == 0) {
      CallFrameGUIActivity.updateLinkQuality(activity);
    }
    activity.handler.postDelayed(this, 1000);
  }
}
