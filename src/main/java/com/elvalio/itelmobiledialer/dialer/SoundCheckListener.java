/*
 * Forwards every checked-state change of the sound toggle to CallFrameGUIActivity.onSoundToggled,
 * passing the call screen given at construction and the new state.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

// The call screen's sound toggle
final class SoundCheckListener implements CompoundButton.OnCheckedChangeListener {

  private final CallFrameGUIActivity activity;

  SoundCheckListener(CallFrameGUIActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    CallFrameGUIActivity.onSoundToggled(activity, isChecked);
  }
}
