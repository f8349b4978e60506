package com.elvalio.itelmobiledialer.dialer;

// Stops the timer and quality updates posted on the call screen's handler
final class HideQualityBarTask implements Runnable {

  private final CallFrameGUIActivity activity;

  HideQualityBarTask(CallFrameGUIActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.handler.removeCallbacksAndMessages(null);
  }
}
