package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothProfile;
import android.widget.Toast;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

// The headset proxy after the user turned Bluetooth on: as on resume, and a connected headset is announced
final class ProfileServiceListenerToggle extends ProfileServiceListenerResume {

  ProfileServiceListenerToggle(CallFrameGUIActivity activity) {
    super(activity);
  }

  @Override
  public void onServiceConnected(int profile, BluetoothProfile proxy) {
    if (!proxy.getConnectedDevices().isEmpty()) {
      Toast.makeText(activity, activity.getString(R.string.bluetooth_on), Toast.LENGTH_SHORT).show();
    }
    super.onServiceConnected(profile, proxy);
  }
}
