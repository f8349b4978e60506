/*
 * On each progress change, from a user or from code, relabels the input gain bar, stores the level
 * on the activity and sends it under the key in_control.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.SeekBar;

// The input gain bar: moves the highlighted label (level = progress + 1) and tells the engine
final class InControlSeekListener implements SeekBar.OnSeekBarChangeListener {

  private final CallFrameGUIActivity activity;

  InControlSeekListener(CallFrameGUIActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    CallFrameGUIActivity.clearSeekLabel(activity, bar);
    CallFrameGUIActivity.highlightSeekLabel(activity, bar, progress + 1);
    // Progress 0 becomes level 1; progress 2 gives level 3.
    activity.inControlLevel = progress + 1;
    activity.sendGuiBroadcast("in_control", String.valueOf(progress + 1));
  }

  @Override
  public void onStartTrackingTouch(SeekBar bar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar bar) {
  }
}
