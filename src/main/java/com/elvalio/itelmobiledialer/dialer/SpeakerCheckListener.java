/*
 * Forwards every checked-state change of the speaker toggle to
 * CallFrameGUIActivity.onSpeakerToggled, passing the call screen given at construction and the new
 * state.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

// The call screen's speaker toggle
final class SpeakerCheckListener implements CompoundButton.OnCheckedChangeListener {

  private final CallFrameGUIActivity activity;

  SpeakerCheckListener(CallFrameGUIActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    CallFrameGUIActivity.onSpeakerToggled(activity, isChecked);
  }
}
