/*
 * Runs the in-call screen for an incoming or outgoing call. It fills the caller's details from the
 * launch intent and the contacts lookup, and shows accept/decline or end-call buttons. Buttons,
 * toggles and dialpad keys become local broadcasts that carry a command string, while
 * GuiIntentReceiver handles messages coming back from the dialer. A proximity sensor blanks the
 * layout when the phone is near the face, and a wake lock plus window flags keep the screen on
 * over the lock screen. onDestroy undoes any speaker, mute or Bluetooth toggle still checked, and
 * onResume consumes resumeBluetoothPending, which markBluetoothResumePending sets.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothProfile.ServiceListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;
import com.elvalio.itelmobiledialer.media.CallMediaConfig;
import com.elvalio.itelmobiledialer.media.CallQualityMonitor;
import com.elvalio.itelmobiledialer.media.MediaConfig;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactDataUtil;
import com.elvalio.itelmobiledialer.util.DtmfTonePlayer;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

public class CallFrameGUIActivity extends Activity implements SensorEventListener {

  private int UNUSED_STATE = 1;
  private final boolean UNUSED_FLAG = false;
  /**
   * Request code for the system enable-Bluetooth prompt; onActivityResult only reacts to results
   * carrying this code.
   */
  private static final int BLUETOOTH_REQUEST = 100;
  TextView qualityText;
  ImageView qualityImage;
  private MultiDirectionSlidingDrawer dialpadDrawer;
  private ImageView soundControlButton;
  private ViewGroup soundControlPanel;
  private TextView enteredNumberText;
  private TextView numberText;
  private TextView nameText;
  private ImageView contactImage;
  Handler handler;
  private SensorManager sensorManager;
  private Sensor proximitySensor;
  /**
   * Static so it can be read without an instance; onSpeakerToggled writes it and onCreate resets
   * it to false, because it outlives each activity instance.
   */
  public static volatile boolean speakerOn;
  private LinearLayout endCallSpace;
  private LinearLayout acceptDeclineSpace;
  private LinearLayout muteButtonBack;
  private LinearLayout bluetoothButtonBack;
  private LinearLayout speakerButtonBack;
  private LinearLayout soundButtonBack;
  private ServiceListener profileListener;
  BluetoothHeadset bluetoothHeadset;
  BluetoothAdapter bluetoothAdapter = null;
  /**
   * Set through markBluetoothResumePending; onResume reads it once and then always clears it.
   */
  boolean resumeBluetoothPending = false;
  int bluetoothCounter = 0;
  ImageView handleImage;
  DtmfTonePlayer dtmfPlayer;
  TextView statusText;
  TextView timerText;

  LinearLayout qualityBar;

  private BluetoothDevice bluetoothDevice = null;
  WakeLock wakeLock;

  private ToggleButton muteButton;
  ToggleButton bluetoothButton;
  private ToggleButton speakerButton;
  private ToggleButton soundButton;
  private SeekBar inControlBar;
  private SeekBar outControlBar;
  /**
   * Resource names of the label currently highlighted for each seek bar, starting at level 1;
   * highlightSeekLabel replaces them and clearSeekLabel whitens the label they name.
   */
  String inControlId = "in_control_1";
  String outControlId = "out_control_1";
  private boolean soundControlVisible = false;
  /**
   * Volume stream in effect before this screen changes it to ring or voice call; onDestroy
   * restores it.
   */
  private int savedVolumeStream;
  int inControlLevel;
  int outControlLevel;

  /**
   * Registered in onCreate for the dialer's broadcast action and unregistered in onDestroy.
   */
  private BroadcastReceiver guiReceiver = new GuiIntentReceiver(this);

  /**
   * Hides the bar at once, then queues HideQualityBarTask on the UI handler so it runs after the
   * current message finishes.
   */
  final void hideQualityBar() {
    qualityBar.setVisibility(View.INVISIBLE);
    handler.post(new HideQualityBarTask(this));
  }

  // Resets the colour of the label that belongs to the bar's current level
  static void clearSeekLabel(CallFrameGUIActivity activity, SeekBar bar) {
    // Any bar whose id is not in_control is treated as the out bar.
    String labelId;
    if (bar.getId() == R.id.in_control) {
      labelId = activity.inControlId;
    } else {
      labelId = activity.outControlId;
    }
    if (labelId != null) {
      ((TextView) activity.findViewById(activity.getResources()
              .getIdentifier(labelId, "id", activity.getPackageName())))
              .setTextColor(Color.WHITE);
    }
  }

  // Remembers and highlights the label of the bar's new level
  static void highlightSeekLabel(CallFrameGUIActivity activity, SeekBar bar, int level) {
    String labelId;
    if (bar.getId() == R.id.in_control) {
      // Level 3 on the in bar gives "in_control_3"; it is stored so the next clearSeekLabel call
      // whitens that same label. The name is resolved at run time with getIdentifier, so the
      // layout needs a view for every level the bar can report.
      labelId = "in_control_" + level;
      activity.inControlId = labelId;
    } else {
      labelId = "out_control_" + level;
      activity.outControlId = labelId;
    }
    ((TextView) activity.findViewById(activity.getResources()
            .getIdentifier(labelId, "id", activity.getPackageName())))
            .setTextColor(Color.GREEN);
  }

  /**
   * Keeps no mute state of its own; onDestroy reads the toggle's checked state to decide whether
   * to send stop_mute.
   */
  static void onMuteToggled(CallFrameGUIActivity activity, boolean muted) {
    if (muted) {
      Toast.makeText(activity, activity.getString(R.string.mute_on), 3000).show();
      activity.sendGuiBroadcast("from_call", "start_mute");
    } else {
      Toast.makeText(activity, activity.getString(R.string.mute_off), 3000).show();
      activity.sendGuiBroadcast("from_call", "stop_mute");
    }
  }

  /**
   * Every command leaves through here as one string extra: the key picks the channel ("from_call"
   * for call control, "send_dtmf" for keypad digits) and the value is the command.
   * LocalBroadcastManager delivers it only to receivers in this app's process.
   */
  final void sendGuiBroadcast(String targetId, String context) {
    Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
    intent.putExtra(targetId, context);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  /**
   * Enabling has three paths. If the adapter is off, the system prompt is shown and the result
   * comes back through onActivityResult. If it is on and the API level is Honeycomb or later, a
   * headset profile proxy is requested and ProfileServiceListenerToggle continues. On older levels
   * start_bluetooth is broadcast directly. Disabling only broadcasts stop_bluetooth. The adapter
   * is dereferenced, so this path relies on the button being disabled when no adapter exists.
   */
  final void setBluetoothEnabled(boolean enabled) {
    if (enabled) {
      if (!bluetoothAdapter.isEnabled()) {
        Intent enableBTIntent =
                new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // On RESULT_OK, onActivityResult calls back here with true, and by then the adapter is on,
        // so the profile-proxy branch runs.
        startActivityForResult(enableBTIntent, BLUETOOTH_REQUEST);
      } else {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
          profileListener = new ProfileServiceListenerToggle(this);
          bluetoothAdapter.getProfileProxy(this, profileListener,
                  BluetoothProfile.HEADSET);
        } else {
          Toast.makeText(this, getString(R.string.bluetooth_on),
              3000).show();
          sendGuiBroadcast("from_call", "start_bluetooth");
        }
      }
    } else {
      Toast.makeText(this, getString(R.string.bluetooth_off),
              Toast.LENGTH_SHORT).show(); // short duration
      sendGuiBroadcast("from_call", "stop_bluetooth");
    }
  }

  /**
   * Only broadcasts the accept command; this method does not switch the buttons to the end-call
   * layout itself.
   */
  private void acceptCall() {
    // accept the call
    sendGuiBroadcast("from_call", "accept");
  }

  // Shows the current link quality as text and status icon
  static void updateLinkQuality(CallFrameGUIActivity activity) {
    // Reading and then resetting the counters means each call reports quality since the previous
    // call. For example, 85 gives "good" with the online icon, 65 gives "bad" with the away icon,
    // and anything under 60 gives "poor" with the busy icon.
    int quality = CallQualityMonitor.getQuality();
    CallQualityMonitor.resetQualityCounters();
    Log.i("jsmith", "quality is " + quality);
    if (quality >= 90) {
      activity.qualityText.setText(activity.getString(R.string.quality_excellent));
      activity.qualityImage.setBackgroundResource(android.R.drawable.presence_online);
    } else if (quality >= 80) {
      activity.qualityText.setText(activity.getString(R.string.quality_good));
      activity.qualityImage.setBackgroundResource(android.R.drawable.presence_online);
    } else if (quality >= 70) {
      activity.qualityText.setText(activity.getString(R.string.quality_medium));
      activity.qualityImage.setBackgroundResource(android.R.drawable.presence_away);
    } else if (quality >= 60) {
      activity.qualityText.setText(activity.getString(R.string.quality_bad));
      activity.qualityImage.setBackgroundResource(android.R.drawable.presence_away);
    } else {
      activity.qualityText.setText(activity.getString(R.string.quality_poor));
      activity.qualityImage.setBackgroundResource(android.R.drawable.presence_busy);
    }
  }

  /**
   * Shared by the end-call button, the decline button and the hardware end key; each also hides
   * the quality bar.
   */
  private void rejectCall() {
    // reject the call
    sendGuiBroadcast("from_call", "reject");
    hideQualityBar();
  }

  /**
   * Besides notifying the dialer, it mirrors the toggle into the static speakerOn.
   */
  static void onSpeakerToggled(CallFrameGUIActivity activity, boolean on) {
    if (on) {
      Toast.makeText(activity, activity.getString(R.string.speaker_on), 3000).show();
      activity.sendGuiBroadcast("from_call", "start_speaker");
      speakerOn = true;
    } else {
      Toast.makeText(activity, activity.getString(R.string.speaker_off), 3000).show();
      activity.sendGuiBroadcast("from_call", "stop_speaker");
      speakerOn = false;
    }
  }

  /**
   * Moves the volume keys from the ring stream to the voice-call stream and swaps the
   * accept/decline row for the end-call row.
   */
  final void showEndCallButton() {
    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    findViewById(R.id.accept_decline_button_space).setVisibility(
            View.INVISIBLE);
    findViewById(R.id.endcall_button_space).setVisibility(View.VISIBLE);
  }

  /**
   * The argument is inverted compared with mute: a checked sound toggle means sound off and sends
   * stop_sound.
   */
  static void onSoundToggled(CallFrameGUIActivity activity, boolean soundOff) {
    if (soundOff) {
      Toast.makeText(activity, activity.getString(R.string.sound_off), 3000).show();
      activity.sendGuiBroadcast("from_call", "stop_sound");
    } else {
      Toast.makeText(activity, activity.getString(R.string.sound_on), 3000).show();
      activity.sendGuiBroadcast("from_call", "start_sound");
    }
  }

  static void markBluetoothResumePending(CallFrameGUIActivity activity) {
    activity.resumeBluetoothPending = true;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the enable-Bluetooth request is handled; on refusal the toggle is unchecked so it
    // matches the adapter, which is still off.
    if (requestCode == BLUETOOTH_REQUEST) {
      if (resultCode == Activity.RESULT_OK) {
        setBluetoothEnabled(true);
      } else {

        bluetoothButton.setChecked(false);
      }
    }
  }

  /**
   * Dispatches on the clicked view's id; ids not listed fall through to the empty default.
   */
  public void onClick(View view) {

    switch (view.getId()) {

      case R.id.endcall_button:
        // reject the call
        rejectCall();
        break;

      case R.id.accept_button:
        // accept the cal
        acceptCall();
        break;

      case R.id.decline_button:
        rejectCall();
        break;

      // Both the gain button and the panel's close button flip the panel, and the flag is inverted
      // after the change so it records the new visibility.
      case R.id.sound_control_button:
      case R.id.close_button:
        if (!soundControlVisible) {
          soundControlButton
                  .setImageResource(R.drawable.gain_on);
          soundControlPanel.setVisibility(View.VISIBLE);
        } else {
          soundControlButton
                  .setImageResource(R.drawable.gain_off);
          soundControlPanel.setVisibility(View.GONE);
        }
        soundControlVisible = !soundControlVisible;
        break;

      // Each dialpad key sends its character as DTMF, appends it to the entered-number text and
      // plays a local tone. The tone index equals the digit for 0 to 9, while star uses 10 and
      // hash uses 11.
      case R.id.cp_one:
        sendGuiBroadcast("send_dtmf", "1");
        enteredNumberText.setText(enteredNumberText.getText().toString()
                + "1");
        dtmfPlayer.playTone(1);
        break;
      case R.id.cp_two:
        sendGuiBroadcast("send_dtmf", "2");
        enteredNumberText.setText(enteredNumberText.getText().toString()
                + "2");
        dtmfPlayer.playTone(2);
        break;
      case R.id.cp_three:
        sendGuiBroadcast("send_dtmf", "3");
        enteredNumberText.setText(enteredNumberText.getText().toString()
                + "3");
        dtmfPlayer.playTone(3);
        break;
      case R.id.cp_four:
        sendGuiBroadcast("send_dtmf", "4");
        enteredNumberText.setText(enteredNumberText.getText().toString()
                + "4");
        dtmfPlayer.playTone(4);
        break;
      case R.id.cp_five:
        sendGuiBroadcast("send_dtmf", "5");
        enteredNumberText.setText(enteredNumberText.getText().toString()
                + "5");
        dtmfPlayer.playTone(5);
        break;
      case R.id.cp_six:
        sendGuiBroadcast("send_dtmf", "6");
        enteredNumberText.setText(enteredNumberText.getText().toString()
                + "6");
        dtmfPlayer.playTone(6);
        break;
      case R.id.cp_seven:
        sendGuiBroadcast("send_dtmf", "7");
        enteredNumberText.setText(enteredNumberText.getText().toString()
                + "7");
        dtmfPlayer.playTone(7);
        break;
      case R.id.cp_eight:
        sendGuiBroadcast("send_dtmf", "8");
        enteredNumberText.setText(enteredNumberText.getText().toString()
                + "8");
        dtmfPlayer.playTone(8);
        break;
      case R.id.cp_nine:
        sendGuiBroadcast("send_dtmf", "9");
        enteredNumberText.setText(enteredNumberText.getText().toString()
                + "9");
        dtmfPlayer.playTone(9);
        break;
      case R.id.cp_star:
        sendGuiBroadcast("send_dtmf", "*");
        enteredNumberText.setText(enteredNumberText.getText().toString()
                + "*");
        dtmfPlayer.playTone(10);
        break;
      case R.id.cp_zero:
        sendGuiBroadcast("send_dtmf", "0");
        enteredNumberText.setText(enteredNumberText.getText().toString()
                + "0");
        dtmfPlayer.playTone(0);
        break;
      case R.id.cp_hash:
        sendGuiBroadcast("send_dtmf", "#");
        enteredNumberText.setText(enteredNumberText.getText().toString()
                + "#");
        dtmfPlayer.playTone(11);
        break;
      default:
        break;

    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    speakerOn = false;

    // Both media configuration states go back to 0 at the start of every call screen.
    CallMediaConfig.state = 0;
    MediaConfig.state = 0;

    // Captured before any setVolumeControlStream call below, so onDestroy can restore the value
    // that applied before this screen.
    savedVolumeStream = getVolumeControlStream();

    setContentView(R.layout.callframe);

    handler = new Handler();

    qualityBar = (LinearLayout) findViewById(R.id.quality_bar);
    // Starts hidden; it only becomes visible through code outside onCreate.
    qualityBar.setVisibility(View.INVISIBLE);
    qualityText = (TextView) findViewById(R.id.link_quality);
    qualityImage = (ImageView) findViewById(R.id.link_quality_image);

    soundControlButton = (ImageView) findViewById(R.id.sound_control_button);
    soundControlPanel = (LinearLayout) findViewById(R.id.sound_control_panel);

    dialpadDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.dialpad_drawer);
    handleImage = (ImageView) findViewById(R.id.handle);
    dialpadDrawer.setOnDrawerOpenListener(new DialpadOpenListener(this));
    dialpadDrawer.setOnDrawerCloseListener(new DialpadCloseListener(this));
    endCallSpace = (LinearLayout) findViewById(R.id.endcall_button_space);
    acceptDeclineSpace = (LinearLayout) findViewById(R.id.accept_decline_button_space);

    statusText = (TextView)findViewById(R.id.statustview);
    timerText = (TextView) findViewById(R.id.timertview);
    numberText = (TextView) findViewById(R.id.numtview);
    nameText = (TextView) findViewById(R.id.nametview);
    enteredNumberText = (TextView) findViewById(R.id.enternumber);
    contactImage = (ImageView) findViewById(R.id.contact_image);

    muteButton = (ToggleButton) findViewById(R.id.mute_button);
    muteButton.setOnCheckedChangeListener(new MuteCheckListener(this));
    bluetoothButton = (ToggleButton) findViewById(R.id.bluetooth_button);
    bluetoothButton.setOnCheckedChangeListener(new BluetoothCheckListener(this));
    speakerButton = (ToggleButton) findViewById(R.id.speaker_button);
    speakerButton.setOnCheckedChangeListener(new SpeakerCheckListener(this));
    soundButton = (ToggleButton) findViewById(R.id.sound_button);
    soundButton.setOnCheckedChangeListener(new SoundCheckListener(this));

    muteButtonBack = (LinearLayout) findViewById(R.id.mute_button_back);
    bluetoothButtonBack = (LinearLayout) findViewById(R.id.bluetooth_button_back);
    speakerButtonBack = (LinearLayout) findViewById(R.id.speaker_button_back);
    soundButtonBack = (LinearLayout) findViewById(R.id.sound_button_back);

    inControlBar = (SeekBar) findViewById(R.id.in_control);
    inControlBar.setOnSeekBarChangeListener(new InControlSeekListener(this));
    outControlBar = (SeekBar) findViewById(R.id.out_control);
    outControlBar.setOnSeekBarChangeListener(new OutControlSeekListener(this));

    // Set button visibility
    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
      // Below Gingerbread only the mute and sound toggles are shown, together with their
      // backgrounds.
      muteButtonBack.setVisibility(View.VISIBLE);
      soundButtonBack.setVisibility(View.VISIBLE);
      speakerButtonBack.setVisibility(View.GONE);
      bluetoothButtonBack.setVisibility(View.GONE);
      muteButton.setVisibility(View.VISIBLE);
      soundButton.setVisibility(View.VISIBLE);
      speakerButton.setVisibility(View.GONE);
      bluetoothButton.setVisibility(View.GONE);
    } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      muteButton.setVisibility(View.VISIBLE);
      speakerButton.setVisibility(View.GONE);
      bluetoothButton.setVisibility(View.VISIBLE);
      soundButton.setVisibility(View.GONE);
      muteButtonBack.setVisibility(View.VISIBLE);
      speakerButtonBack.setVisibility(View.GONE);
      bluetoothButtonBack.setVisibility(View.VISIBLE);
      soundButtonBack.setVisibility(View.GONE);
    } else {
      // From Honeycomb on, mute, speaker and Bluetooth are shown and the sound toggle is hidden.
      muteButton.setVisibility(View.VISIBLE);
      speakerButton.setVisibility(View.VISIBLE);
      bluetoothButton.setVisibility(View.VISIBLE);
      soundButton.setVisibility(View.GONE);
      muteButtonBack.setVisibility(View.VISIBLE);
      speakerButtonBack.setVisibility(View.VISIBLE);
      bluetoothButtonBack.setVisibility(View.VISIBLE);
      soundButtonBack.setVisibility(View.GONE);
    }


    dtmfPlayer = new DtmfTonePlayer();

    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // getDefaultAdapter returns null on devices without Bluetooth; disabling the button keeps the
    // user off the paths that dereference the adapter.
    bluetoothButton.setEnabled(bluetoothAdapter != null);
    // Defaults to the incoming layout; the outgoing branch below replaces it through
    // showEndCallButton.
    acceptDeclineSpace.setVisibility(View.VISIBLE);
    endCallSpace.setVisibility(View.GONE);

    // The receiver listens on a different action from the one sendGuiBroadcast uses, so this
    // screen's own commands do not come back to it.
    LocalBroadcastManager.getInstance(this).registerReceiver(guiReceiver, new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));

    // A missing or unrecognised status extra leaves the default incoming layout and the status
    // text from the layout file.
    String statusId = getIntent().getStringExtra("from_dialer");

    if (statusId != null) {

      if (statusId.compareTo("incoming") == 0) {
        statusText.setText(getString(R.string.incoming_call));
        // While ringing, the volume keys adjust the ring volume.
        setVolumeControlStream(AudioManager.STREAM_RING);
        findViewById(R.id.endcall_button_space).setVisibility(
                View.INVISIBLE);
        findViewById(R.id.accept_decline_button_space).setVisibility(
                View.VISIBLE);
      } else if (statusId.compareTo("outgoing") == 0) {
        // dialing
        statusText.setText(getString(R.string.calling));
        showEndCallButton();

      }
    }

    String number = getIntent().getStringExtra("number");
    numberText.setText(number);
    String name = ContactDataUtil.getContactName(this,
            number);

    // Falls back to the localized "unknown" label when the contacts lookup finds no name.
    if (name == null) {
      name = getString(R.string.unknown);
    }

    nameText.setText(name);
    Bitmap photo = ContactDataUtil
            .getContactPhoto(this, number);

    // A decoded photo is preferred; without one, the photo URI lookup is used instead.
    if (photo == null) {
      Uri photoUri = ContactDataUtil.getContactPhotoUri(this,
              number);
      contactImage.setImageURI(photoUri);
    } else {
      contactImage.setImageBitmap(photo);
    }

    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

    // Any failure here leaves wakeLock null, and the later null checks then skip acquiring and
    // releasing it.
    try {
      wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
              | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MobileDialer");
    } catch (Exception e) {
    }

    sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

    // When launched from a dialogue that already chose to answer, the call is accepted at once,
    // before the sensor and wake lock are set up.
    if(getIntent().getBooleanExtra("fromDialogue", false)){
      acceptCall();
    }
    // Passing the UI handler delivers sensor events on the main thread, so onSensorChanged can
    // change views directly.
    sensorManager.registerListener(this, proximitySensor,
            SensorManager.SENSOR_DELAY_NORMAL, handler);

    if (wakeLock != null) {
      wakeLock.acquire();
    }

    // These flags let the screen appear over the keyguard, turn the display on and keep it on for
    // as long as this window is shown.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
    // Reported as user activity so the screen timeout restarts when the call screen opens.
    powerManager.userActivity(SystemClock.uptimeMillis(), true);

  }

  @Override
  protected void onDestroy() {

    // Restores the previous volume stream and stops listening for dialer messages. Then, for
    // speaker, mute and Bluetooth, any toggle still checked sends its matching stop command so
    // that state does not outlive the screen.
    setVolumeControlStream(savedVolumeStream);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(guiReceiver);
    if (speakerButton.isChecked()) {
      sendGuiBroadcast("from_call", "stop_speaker");
    }
    if (muteButton.isChecked()) {
      sendGuiBroadcast("from_call", "stop_mute");
    }
    if (bluetoothButton.isChecked()) {
      sendGuiBroadcast("from_call", "stop_bluetooth");
    }

    sensorManager.unregisterListener(this);
    // isHeld is checked because releasing a wake lock that is not held throws.
    if (wakeLock != null && wakeLock.isHeld()) {
      wakeLock.release();
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // The input device's key map turns key codes into digit characters. Digits, star, hash and
    // delete are consumed without any action, the call key accepts and the end key rejects; every
    // other key returns false so the system handles it, for example back or volume.
    KeyCharacterMap keyCharMap = KeyCharacterMap
            .load(event.getDeviceId());

    char number = keyCharMap.getNumber(keyCode);

    if (number >= '0' && number <= '9' || number == '#' || number == '*'
            || keyCode == KeyEvent.KEYCODE_DEL) {
      return true;

    }
    else if (keyCode == KeyEvent.KEYCODE_CALL) { // call button
      acceptCall();
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_ENDCALL) { // end button
      rejectCall();
      return true;

    }

    return false;
  }

  @Override
  protected void onPause() {
    super.onPause();

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each resume is reported to ActivityTracker.
    ActivityTracker.activityResumed();
    // Attempt resume BT headset connection

    if (resumeBluetoothPending && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
            && bluetoothAdapter.isEnabled()) {

      // A pending resume with the adapter on and Honeycomb or later requests the headset proxy
      // again, and ProfileServiceListenerResume continues from there. The pending flag is tested
      // first, so the adapter is only dereferenced when a resume was requested.
      profileListener = new ProfileServiceListenerResume(this);

      bluetoothAdapter.getProfileProxy(this, profileListener,
              BluetoothProfile.HEADSET);
    }
    else if(resumeBluetoothPending && !bluetoothAdapter.isEnabled()){
      // If Bluetooth was turned off while the activity was away, the toggle is unchecked instead.
      bluetoothButton.setChecked(false);
    }
    // Cleared whatever the outcome, so each markBluetoothResumePending call yields at most one
    // resume attempt.
    resumeBluetoothPending = false;
  }

  @Override
  public void onSensorChanged(SensorEvent event) {

    Window mywindow = getWindow();
    LayoutParams lp = getWindow().getAttributes();
    ViewGroup group = (ViewGroup) mywindow.getDecorView().findViewById(
            android.R.id.content);
    View myview = group.getChildAt(0);

    // Any positive reading counts as far and shows the layout while clearing fullscreen; a reading
    // of 0.0 counts as near, so the root layout is hidden and fullscreen is set.
    if (event.values[0] > 0.0) {

      lp.flags = lp.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
      myview.setVisibility(View.VISIBLE);

    } else {

      lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
      myview.setVisibility(View.INVISIBLE);

    }

    // Changes to the flags in the copied attributes only take effect once they are written back
    // here.
    mywindow.setAttributes(lp);

  }



}
