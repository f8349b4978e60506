/*
 * Starts the SIP engine, shows the registration text held in statusText, and hands an entered
 * number to the hosting activity to call. The text is redrawn on each resume and whenever a local
 * broadcast on the message intent carries changestatus true. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it also hears changes while the screen is paused.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * The dialer tab: registration state, number entry and call button. It starts the engine.
 */
public final class ITelMobileDialerGUI extends Activity {

  /** Registration state; the engine sets it. */
  public static String statusText = "";

  TextView statusView;
  EditText numberInput;
  /**
   * One instance held in a field, so the receiver unregistered is the one registered.
   */
  private BroadcastReceiver statusReceiver = new DialerStatusReceiver(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SIPProvider.start(getApplicationContext());
    setContentView(R.layout.dialer);
    statusView = (TextView) findViewById(R.id.dialer_status);
    numberInput = (EditText) findViewById(R.id.dialer_number);
    findViewById(R.id.dialer_call).setOnClickListener(new DialerCallListener(this));
    LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver,
            new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Picks up statusText as it stands whenever the screen returns.
    showStatus();
  }

  @Override
  protected void onDestroy() {
    // Pairs with onCreate's registration; a destroyed screen gets no more status updates.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
    super.onDestroy();
  }

  final void showStatus() {
    statusView.setText(statusText);
  }
}
