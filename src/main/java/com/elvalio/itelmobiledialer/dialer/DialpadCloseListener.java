package com.elvalio.itelmobiledialer.dialer;

import android.widget.SlidingDrawer;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

// The dial-pad drawer's handle shows which way it moves next
final class DialpadCloseListener implements SlidingDrawer.OnDrawerCloseListener {

  private final CallFrameGUIActivity activity;

  DialpadCloseListener(CallFrameGUIActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDrawerClosed() {
    activity.handleImage.setImageResource(R.drawable.dialpad_handle_closed);
  }
}
