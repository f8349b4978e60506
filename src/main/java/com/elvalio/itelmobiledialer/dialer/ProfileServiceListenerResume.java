package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

// The headset proxy when the call screen comes back: a connected headset takes the call's audio, none turns the toggle off
class ProfileServiceListenerResume implements BluetoothProfile.ServiceListener {

  final CallFrameGUIActivity activity;

  ProfileServiceListenerResume(CallFrameGUIActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onServiceConnected(int profile, BluetoothProfile proxy) {
    activity.bluetoothHeadset = (BluetoothHeadset) proxy;
    if (proxy.getConnectedDevices().isEmpty()) {
      activity.bluetoothButton.setChecked(false);
    } else {
      activity.sendGuiBroadcast("from_call", "start_bluetooth");
    }
  }

  @Override
  public void onServiceDisconnected(int profile) {
    activity.bluetoothHeadset = null;
    if (activity.bluetoothButton.isChecked()) {
      CallFrameGUIActivity.markBluetoothResumePending(activity);
    }
  }
}
