/*
 * Passes each change of the call screen's Bluetooth switch to the activity as the new on or off
 * state.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

// The call screen's Bluetooth toggle
final class BluetoothCheckListener implements CompoundButton.OnCheckedChangeListener {

  private final CallFrameGUIActivity activity;

  BluetoothCheckListener(CallFrameGUIActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    // Also fires when code calls setChecked, not only on taps.
    activity.setBluetoothEnabled(isChecked);
  }
}
