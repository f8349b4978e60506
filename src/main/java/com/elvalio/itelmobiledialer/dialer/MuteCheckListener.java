/*
 * Forwards every checked-state change of the mute toggle to CallFrameGUIActivity.onMuteToggled,
 * passing the call screen given at construction and the new state.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

// The call screen's mute toggle
final class MuteCheckListener implements CompoundButton.OnCheckedChangeListener {

  private final CallFrameGUIActivity activity;

  MuteCheckListener(CallFrameGUIActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    CallFrameGUIActivity.onMuteToggled(activity, isChecked);
  }
}
