/*
 * Drives the dialer tab and the in-call screen under Robolectric and watches them only through
 * what they broadcast. setUp records every extra sent to the "dialerguiintent" action as
 * "key=value". engineSays feeds call states back on the action the screens listen on. A stub
 * contacts provider holds "Bob" at 777, so name lookups on the call screen resolve. Screens built
 * through start() are torn down after each test.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elvalio.itelmobiledialer.media.CallQualityMonitor;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import stubs.ContactsStub;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {
  /**
   * Every extra of every captured broadcast, as "key=value", in arrival order.
   */
  private final List<String> sent = new ArrayList<>();
  /**
   * Controllers to walk through pause, stop and destroy in tearDown.
   */
  private final List<ActivityController<?>> screens = new ArrayList<>();
  private Context ctx;

  @Before
  public void setUp() {
    // Contact queries for the "com.android.contacts" authority go to ContactsStub, which the
    // screens then read names from.
    Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts");
    ctx = RuntimeEnvironment.getApplication();
    ContactsStub.add(ctx, "Bob", false, null, "777");
    LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent i) {
        for (String key : i.getExtras().keySet()) {
          sent.add(key + "=" + i.getExtras().get(key));
        }
      }
    }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
  }

  private CallFrameGUIActivity callScreen(String fromDialer, String number) {
    // from_dialer gives the call direction ("incoming" or "outgoing") and number the party the
    // screen looks up.
    Intent intent = new Intent(ctx, CallFrameGUIActivity.class)
            .putExtra("from_dialer", fromDialer).putExtra("number", number);
    return start(Robolectric.buildActivity(CallFrameGUIActivity.class, intent));
  }

  // LocalBroadcastManager outlives a test, so each test's screens are closed after it
  private <T extends Activity> T start(ActivityController<T> c) {
    screens.add(c);
    return c.setup().get();
  }

  @After
  public void tearDown() {
    for (ActivityController<?> c : screens) {
      c.pause().stop().destroy();
    }
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /**
   * Local broadcasts are delivered through the main looper, so the idle is needed before asserting
   * on the screen's reaction.
   */
  private void engineSays(String state) {
    LocalBroadcastManager.getInstance(ctx).sendBroadcast(
            new Intent("com.elvalio.dialer.broadcastfromdialer").putExtra("from_dialer", state));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String sent() {
    // A click's broadcast only reaches the recording receiver once the main looper runs, so idling
    // first keeps the list complete.
    shadowOf(Looper.getMainLooper()).idle();
    return sent.toString();
  }

  /**
   * Advances the paused main-looper clock by n seconds in one-second steps, running whatever falls
   * due at each step; seconds(2) makes the call timer read "0:02".
   */
  private static void seconds(int n) {
    for (int i = 0; i < n; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
  }

  @Test
  public void dialerTabCallsTheTypedNumber() {
    RootActivity root = start(Robolectric.buildActivity(RootActivity.class));
    assertEquals("dialer", root.getTabHost().getCurrentTabTag());
    ActivityController<ITelMobileDialerGUI> c =
            Robolectric.buildActivity(ITelMobileDialerGUI.class);
    // The dialer is attached as a child of the tab host before setup, as it runs inside
    // RootActivity.
    shadowOf(c.get()).setParent(root);
    ITelMobileDialerGUI dialer = start(c);
    dialer.findViewById(R.id.dialer_call).performClick();
    // With an empty number field the call button sends nothing.
    assertEquals("[]", sent());
    dialer.numberInput.setText("777");
    dialer.findViewById(R.id.dialer_call).performClick();
    assertEquals("[startcall=777]", sent());
    CallFrameGUIActivity call = callScreen("outgoing", "777");
    assertEquals("Bob", text(call, R.id.nametview));
    assertEquals(View.VISIBLE, call.findViewById(R.id.endcall_button_space).getVisibility());
    // A number missing from the stub shows "Unknown" as the name.
    assertEquals("Unknown", text(callScreen("outgoing", "999"), R.id.nametview));
  }

  @Test
  public void incomingCallIsAcceptedTimedAndEnded() {
    CallFrameGUIActivity call = callScreen("incoming", "777");
    // For an incoming call the end-call area stays hidden until the call is accepted and the
    // engine reports "connected".
    assertEquals(View.INVISIBLE, call.findViewById(R.id.endcall_button_space).getVisibility());
    call.findViewById(R.id.accept_button).performClick();
    engineSays("connected");
    assertEquals(View.VISIBLE, call.findViewById(R.id.endcall_button_space).getVisibility());
    seconds(2);
    assertEquals("0:02", text(call, R.id.timertview));
    call.findViewById(R.id.endcall_button).performClick();
    engineSays("ended");
    assertTrue(call.isFinishing());
    // Accept sends from_call=accept and the end-call button sends from_call=reject; the "ended"
    // state finishes the screen.
    assertEquals("[from_call=accept, from_call=reject]", sent());
  }

  @Test
  public void togglesSendCommandsAndBluetoothRefusalUnchecks() {
    CallFrameGUIActivity call = callScreen("outgoing", "777");
    call.findViewById(R.id.mute_button).performClick();
    assertEquals("Mute on", ShadowToast.getTextOfLatestToast());
    call.findViewById(R.id.speaker_button).performClick();
    // The second click turns the speaker back off, so the list holds start_speaker then
    // stop_speaker.
    call.findViewById(R.id.speaker_button).performClick();
    assertEquals("Speaker off", ShadowToast.getTextOfLatestToast());
    call.findViewById(R.id.sound_button).performClick();
    assertEquals("[from_call=start_mute, from_call=start_speaker, from_call=stop_speaker, from_call=stop_sound]",
            sent());
    // With the adapter disabled, the Bluetooth toggle asks the system to enable it through a
    // for-result request; a cancelled answer unchecks the toggle and shows "Bluetooth off".
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    ToggleButton bluetooth = (ToggleButton) call.findViewById(R.id.bluetooth_button);
    bluetooth.performClick();
    Intent ask = shadowOf(call).getNextStartedActivityForResult().intent;
    assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
    shadowOf(call).receiveResult(ask, Activity.RESULT_CANCELED, null);
    assertFalse(bluetooth.isChecked());
    assertEquals("Bluetooth off", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void dialPadGainQualityAndProximity() {
    ShadowSensorManager sensors = shadowOf((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE));
    // The proximity sensor is registered before the call screen is built, so the screen finds it
    // when it sets up its listener.
    Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    sensors.addSensor(proximity);
    CallFrameGUIActivity call = callScreen("outgoing", "777");
    // Each keypad press appends to the entered digits, plays one tone and sends send_dtmf with
    // that key.
    call.findViewById(R.id.cp_five).performClick();
    call.findViewById(R.id.cp_hash).performClick();
    assertEquals("5#", text(call, R.id.enternumber));
    assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
    ((SeekBar) call.findViewById(R.id.in_control)).setProgress(2);
    assertEquals(Color.GREEN, ((TextView) call.findViewById(R.id.in_control_3)).getCurrentTextColor());
    assertEquals(Color.WHITE, ((TextView) call.findViewById(R.id.in_control_1)).getCurrentTextColor());
    assertEquals("[send_dtmf=5, send_dtmf=#, in_control=3]", sent());
    CallQualityMonitor.resetQualityCounters();
    // Ten expected packets with seven received give a 70% ratio, which shows as "Medium" once the
    // engine reports "connected".
    for (int i = 0; i < 10; i++) {
      CallQualityMonitor.packetExpected();
      if (i < 7) CallQualityMonitor.packetReceived();
    }
    engineSays("connected");
    assertEquals("Medium", text(call, R.id.link_quality));
    View content = ((android.view.ViewGroup) call.findViewById(android.R.id.content)).getChildAt(0);
    // A proximity reading of 0 hides the screen's root content view and a reading of 5 shows it
    // again.
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {0}).build());
    assertEquals(View.INVISIBLE, content.getVisibility());
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {5}).build());
    assertEquals(View.VISIBLE, content.getVisibility());
  }
}
