package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

// The call button: an entered number goes to the hosting RootActivity, an empty one places no call
final class DialerCallListener implements View.OnClickListener {

  private final ITelMobileDialerGUI activity;

  DialerCallListener(ITelMobileDialerGUI activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    String number = activity.numberInput.getText().toString().trim();
    if (number.length() > 0) {
      ((RootActivity) activity.getParent()).callNumber(number);
    }
  }
}
