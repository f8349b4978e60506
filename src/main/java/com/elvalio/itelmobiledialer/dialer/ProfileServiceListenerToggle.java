package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.widget.Toast;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

// The headset proxy after the user turned Bluetooth on: a connected headset takes the call's audio, none turns the toggle off
final class ProfileServiceListenerToggle implements BluetoothProfile.ServiceListener {

  private final CallFrameGUIActivity activity;

  ProfileServiceListenerToggle(CallFrameGUIActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onServiceConnected(int profile, BluetoothProfile proxy) {
    activity.bluetoothHeadset = (BluetoothHeadset) proxy;
    if (proxy.getConnectedDevices().isEmpty()) {
      activity.bluetoothButton.setChecked(false);
    } else {
      Toast.makeText(activity, activity.getString(R.string.bluetooth_on), Toast.LENGTH_SHORT).show();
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
