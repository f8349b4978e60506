/*
 * Builds the app's tab host with five tabs, each running its own activity, and on Android 6.0 and
 * later asks for contacts, Bluetooth-connect and notification permissions. Child activities call
 * back into it in three ways: to place a call through a local broadcast, to switch to the dialer
 * tab while broadcasting a dialpad intent, and to handle a back press they did not consume.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.Manifest;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TabHost;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * The launcher: one tab per area of the app. Children reach it through getParent().
 */
public final class RootActivity extends TabActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The dialer is added first, so it has index 0, which onChildBackPressed relies on to decide
    // between switching tabs and finishing.
    addTab("dialer", getString(R.string.frame_tab_dialer), ITelMobileDialerGUI.class);
    addTab("calllog", getString(R.string.calllog_tab), com.elvalio.itelmobiledialer.calllog.CallLogActivity.class);
    addTab("contacts", getString(R.string.phonebook_tab), com.elvalio.itelmobiledialer.phonebook.PhoneBookContainerActivity.class);
    addTab("messages", getString(R.string.ims_tab_messages), com.elvalio.itelmobiledialer.ims.IMSFragmentActivity.class);
    addTab("topup", getString(R.string.mtu_top_up), com.elvalio.itelmobiledialer.topup.MobileTopUpActivity.class);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      requestPermissions(new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
              Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS}, 0);
    }
  }

  final void addTab(String tag, String label, Class<?> activityClass) {
    // Each tab's content is an Intent, so TabActivity starts that activity inside the tab; the tag
    // is what setCurrentTabByTag looks up.
    TabHost host = getTabHost();
    host.addTab(host.newTabSpec(tag).setIndicator(label)
            .setContent(new Intent(this, activityClass)));
  }

  /**
   * The engine places the call and opens the call screen.
   */
  public final void callNumber(String number) {
    // The broadcast stays inside the app's process; whatever registered for this action reads the
    // number from the startcall extra.
    Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
    intent.putExtra("startcall", number);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  public final void showDialer() {
    getTabHost().setCurrentTabByTag("dialer");
    LocalBroadcastManager.getInstance(this).sendBroadcast(
            new Intent("com.elvalio.dialer.dialpad_intent_filter"));
  }

  /**
   * Back that a tab did not use: another tab goes back to the dialer, the dialer leaves the app.
   */
  public final void onChildBackPressed() {
    if (getTabHost().getCurrentTab() != 0) {
      showDialer();
    } else {
      finish();
    }
  }
}
