/*
 * Holds the dialer's single SIP session in static fields. start() resets it, listens for screen
 * commands and launches SipListener, which posts each received message back to the main thread for
 * handle(). Outgoing messages get a rising CSeq from request() and are queued by send() on one
 * background sender thread. The call state (invite, callPeer, callIncoming, callStart) is driven
 * by handle() together with startCall, callCommand, connected and endCall. Messages and presence
 * are stored through CallLogManager, and screens are told of changes through local broadcasts.
 * start() must run first, because the methods below depend on the context, handler, socket and
 * account it sets.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.media.CallQualityMonitor;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactDataUtil;
import com.elvalio.itelmobiledialer.util.DurationFormatter;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The engine: registers the account of the preferences "MobileDialer" (username, password,
 * sip_host, sip_port) with its SIP server over UDP, carries out the screens' commands and hands
 * what the server sends to the screens. State is touched on the main thread only.
 */
public final class SIPProvider {
	/**
	 * True only after the server answered the REGISTER with 200; startCall refuses to call while
	 * this is false.
	 */
	public static boolean registered;

	public static final class Config {
		/** Instant messaging and presence are offered. */
		public boolean IM = true;
	}

	static final Config config = new Config();
	/**
	 * Presence states in order. handle() stores a NOTIFY's state as its index here plus one, so
	 * "available" is 1, "closed" is 4 and an unknown word is 0.
	 */
	static final String[] PRESENCE = {"available", "busy", "away", "closed"};
	/**
	 * A single thread sends every datagram, so packets leave in the order send() was called.
	 */
	static final ExecutorService sender = Executors.newSingleThreadExecutor();
	/**
	 * One shared instance, so removeCallbacks can cancel a pending tick before another is posted.
	 */
	static final MediaTickRunnable mediaTick = new MediaTickRunnable();
	static Context context;
	static Handler handler;
	static CommandReceiver receiver;
	static DatagramSocket socket;
	/**
	 * Set by SipListener's thread once the host resolves and read by send() on the main thread;
	 * volatile makes the new value visible there.
	 */
	static volatile InetSocketAddress server;
	static String username;
	static String password;
	/**
	 * Request counter; request() increments it before use, so each request from this class carries
	 * a new number.
	 */
	static int cseq;
	/** The INVITE of the current call, ours or the caller's; null without a call. */
	static SipMessage invite;
	/**
	 * Normalized number of the other side of the current call, also used for the call log and the
	 * call screen.
	 */
	static String callPeer;
	/**
	 * True when the current call came from the other side. It decides between 603 and BYE on
	 * reject, and it sets the call-log type.
	 */
	static boolean callIncoming;
	/**
	 * Wall-clock time of the call attempt, stored in the call log; duration uses callStart's
	 * elapsed time instead.
	 */
	static long callDate;
	/** When the call was answered (elapsed real time); 0 before. */
	static long callStart;
	/** Level 1 to 5 of the outgoing voice, carried in each media packet. */
	static int outGain = 3;

	private SIPProvider() {
	}

	public static Config getConfig() {
		return config;
	}

	/** Once per application: the command receiver, then registration off the UI thread. */
	public static void start(Context ctx) {
		Context app = ctx.getApplicationContext();
		// Comparing application contexts turns repeated calls from any activity into a no-op. A
		// different application context tears down the previous session first.
		if (app == context) {
			return;
		}
		if (context != null) {
			// The receiver is unregistered from the old context's broadcast manager, where it was
			// registered.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		}
		if (socket != null) {
			// Closing the old socket ends its SipListener's receive loop. SipMessageTask then
			// drops anything that listener still posts, because its socket no longer matches.
			socket.close();
		}
		context = app;
		handler = new Handler(Looper.getMainLooper());
		registered = false;
		invite = null;
		callStart = 0;
		server = null;
		receiver = new CommandReceiver();
		LocalBroadcastManager.getInstance(app).registerReceiver(receiver,
				new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		SharedPreferences account = app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		username = account.getString("username", "");
		password = account.getString("password", "");
		String host = account.getString("sip_host", "");
		try {
			// Binds a free local port. The listener receives on it and SipSendTask sends from it,
			// so replies reach the same port.
			socket = new DatagramSocket();
			// With no host set, or when the socket can't be created, registration fails at once
			// with status 0, which shows the no-server text.
			if (host.length() > 0) {
				new Thread(new SipListener(socket, host, account.getInt("sip_port", 5060))).start();
				return;
			}
		} catch (SocketException e) {
			socket = null;
		}
		registrationDone(0);
	}

	static SipMessage request(String method, String to, String callId) {
		// Every request from this engine names our username as From.
		return SipMessage.request(method, username, to, callId, ++cseq);
	}

	static SipMessage inCall(String method) {
		// A request within the current call reuses its Call-ID and peer, so it needs invite to be
		// non-null.
		return request(method, callPeer, invite.header("Call-ID"));
	}

	/**
	 * Encoding runs on the caller's thread and only the network send moves to the sender thread.
	 * Before the server address is known, the message is dropped, not queued.
	 */
	static void send(SipMessage message) {
		if (server != null) {
			byte[] data = message.encode();
			sender.execute(new SipSendTask(socket, new DatagramPacket(data, data.length, server)));
		}
	}

	static void registrationDone(int status) {
		// Status 200 registers and 403 shows the wrong-password text. Any other status, including
		// 0 for no answer, shows the no-server text; for example, 401 gives no-server.
		registered = status == 200;
		ITelMobileDialerGUI.statusText = context.getString(registered ? R.string.sip_registered
				: status == 403 ? R.string.sip_wrong_password : R.string.sip_no_server);
		toChat("changestatus", null);
		if (registered) {
			publishPresence();
		}
	}

	static void toChat(String key, String value) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		// A null value sends the key with true, for events that carry no data.
		if (value == null) {
			intent.putExtra(key, true);
		} else {
			intent.putExtra(key, value);
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	static void toCallScreen(String state) {
		// Updates a call screen that is already open; openCallScreen starts one.
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent("com.elvalio.dialer.broadcastfromdialer").putExtra("from_dialer", state));
	}

	static void openCallScreen(String state) {
		context.startActivity(new Intent(context, CallFrameGUIActivity.class).putExtra("from_dialer", state)
				.putExtra("number", callPeer).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** What the server sent, or null when it did not answer the REGISTER. */
	static void handle(SipMessage m) {
		// Null from the listener, or a response whose CSeq names REGISTER, settles registration.
		// Other responses fall through to the call logic.
		if (m == null || m.method == null && m.cseqMethod().equals("REGISTER")) {
			registrationDone(m == null ? 0 : m.status);
			return;
		}
		// A message belongs to the current call only when its Call-ID matches the invite's. For
		// example, a BYE for an earlier call is answered 200 but ends nothing.
		boolean current = invite != null && invite.header("Call-ID").equals(m.header("Call-ID"));
		// From is normalized so it matches the numbers stored and compared elsewhere.
		String from = CallLogManager.getInstance(context).normalizeNumber(m.header("From"));
		if (m.method == null) {
			// Only our own unanswered INVITE reacts to responses. A 200 is ACKed and connects the
			// call, 300 or above ends it, and 1xx such as 180 changes nothing.
			if (current && !callIncoming && callStart == 0 && m.cseqMethod().equals("INVITE")) {
				if (m.status == 200) {
					send(inCall("ACK"));
					connected();
				} else if (m.status >= 300) {
					endCall();
				}
			}
		} else if (m.method.equals("MESSAGE")) {
			send(m.response(200));
			messageReceived(from, m);
		} else if (m.method.equals("INVITE")) {
			// Only one call at a time: an INVITE during a call gets 486 and leaves the current
			// call untouched.
			if (invite != null) {
				send(m.response(486));
			} else {
				invite = m;
				callPeer = from;
				callIncoming = true;
				callDate = System.currentTimeMillis();
				// 180 tells the caller the phone is ringing; the 200 is sent only when the user
				// accepts in callCommand.
				send(m.response(180));
				openCallScreen("incoming");
			}
		} else if (m.method.equals("BYE")) {
			send(m.response(200));
			if (current) {
				endCall();
			}
		} else if (m.method.equals("RTP")) {
			// Media packets count only once the call is connected, the same state in which
			// MediaTickRunnable counts expected ones.
			if (current && callStart > 0) {
				CallQualityMonitor.packetReceived();
			}
		} else if (m.method.equals("NOTIFY")) {
			send(m.response(200));
			// The body holds the state on its first line and a note after it. Appending "\n"
			// guarantees two parts, so a body of just "busy" gives state "busy" (stored as 2) and
			// an empty note.
			String[] presence = (m.body + "\n").split("\n", 2);
			CallLogManager.getInstance(context).saveImContact(from, ContactDataUtil.getContactName(context, from),
					Arrays.asList(PRESENCE).indexOf(presence[0]) + 1, presence[1].trim());
		} else if (!m.method.equals("ACK")) {
			send(m.response(200));
		}
	}

	static void messageReceived(String from, SipMessage m) {
		CallLogManager store = CallLogManager.getInstance(context);
		String group = m.header("Group");
		if (group != null) {
			// Group-Members includes our own username; removing it leaves the other members, so
			// "me;b;a" becomes [b, a].
			ArrayList<String> members = new ArrayList<String>(Arrays.asList(m.header("Group-Members").split(";")));
			members.remove(username);
			store.saveGroup(group, m.header("Group-Name"), members.toArray(new String[0]), 1, 1);
		}
		// A message counts as read only when the chat screen is visible and shows this
		// conversation: the group for a group message, the sender otherwise.
		boolean read = SendMessageActivity.isVisible
				&& (group != null ? group.equals(SendMessageActivity.groupId) : from.equals(SendMessageActivity.currentNumber));
		store.addMessage(from, group, m.body, true, read);
		toChat("newmessage", group != null ? group : from);
		// A notification is raised only when no app screen is visible.
		if (!ActivityTracker.isActivityVisible()) {
			notifyMessage(from, group, m.body);
		}
	}

	static void notifyMessage(String from, String group, String text) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android O a notification needs a channel; creating it again on each message is
		// allowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("messages",
					context.getString(R.string.sip_messages), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "messages");
		} else {
			builder = new Notification.Builder(context);
		}
		// There is one id per conversation, so a newer message replaces that conversation's
		// notification and reuses its PendingIntent request code.
		int id = group != null ? group.hashCode() : from.hashCode();
		Intent chat = new Intent(context, SendMessageActivity.class);
		if (group != null) {
			chat.putExtra("groupid", group).putExtra("selectednumbers",
					CallLogManager.getInstance(context).getGroupMembers(group));
		} else {
			chat.putExtra("number", from);
		}
		// FLAG_UPDATE_CURRENT makes the reused request code carry this message's extras.
		builder.setSmallIcon(R.drawable.active).setContentTitle(from).setContentText(text)
				.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, id, chat,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(id, builder.build());
	}

	static void sendMessage(String number, String group, String text) {
		CallLogManager store = CallLogManager.getInstance(context);
		// A group message goes out as one MESSAGE per stored member, each with its own Call-ID; a
		// direct message goes to the one number.
		String[] members = group != null ? store.getGroupMembers(group) : new String[] {number};
		for (String member : members) {
			SipMessage m = request("MESSAGE", member, UUID.randomUUID().toString());
			if (group != null) {
				m.headers.put("Group", group);
				m.headers.put("Group-Name", store.getGroupName(group));
				// Group-Members lists every recipient plus our username, so each receiver can
				// rebuild the whole group minus itself.
				m.headers.put("Group-Members", DurationFormatter.join(";", members) + ";" + username);
			}
			m.body = text;
			send(m);
		}
		// The message is stored once, as outgoing and read: under our username for a group, under
		// the given number otherwise.
		store.addMessage(group != null ? username : number, group, text, false, true);
		// The chat screen gets the conversation key, either the group id or the normalized number,
		// so it matches the key used for incoming messages.
		toChat("newmessage", group != null ? group : store.normalizeNumber(number));
	}

	static void createGroup(String[] members, String name) {
		// The group is stored only locally here; members learn of it from the Group headers of the
		// first message sent to it.
		String group = UUID.randomUUID().toString();
		CallLogManager.getInstance(context).saveGroup(group, name, members, 1, 1);
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra("groupcreated", group).putExtra("groupname", name);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	static void publishPresence() {
		SharedPreferences preferences = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		// Addressed to ourselves with a fresh Call-ID. The body uses the same state-then-note
		// layout in which NOTIFY bodies are parsed.
		SipMessage m = request("PUBLISH", username, UUID.randomUUID().toString());
		m.body = preferences.getString("presence_status", "available") + "\n"
				+ preferences.getString("presence_note", "");
		send(m);
	}

	static void startCall(String number) {
		if (!registered) {
			Toast.makeText(context, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
		} else if (invite == null) {
			callPeer = CallLogManager.getInstance(context).normalizeNumber(number);
			callIncoming = false;
			callDate = System.currentTimeMillis();
			// The INVITE is kept as invite, so responses and in-call requests are matched by its
			// Call-ID.
			invite = request("INVITE", callPeer, UUID.randomUUID().toString());
			send(invite);
			openCallScreen("outgoing");
		}
	}

	static void connected() {
		// A non-zero callStart marks the call as answered throughout the class; elapsed real time
		// does not move when the wall clock changes.
		callStart = SystemClock.elapsedRealtime();
		CallQualityMonitor.resetQualityCounters();
		// Removing before posting keeps a single tick loop running even if connected runs twice.
		handler.removeCallbacks(mediaTick);
		handler.post(mediaTick);
		toCallScreen("connected");
	}

	/** Call row: outgoing 0, answered incoming 1, unanswered incoming 2 (missed). */
	static void endCall() {
		// Duration is in whole seconds, and 0 when the call was never answered; for example,
		// answered 65 400 ms ago gives 65.
		long duration = callStart > 0 ? (SystemClock.elapsedRealtime() - callStart) / 1000 : 0;
		CallLogManager.getInstance(context).addCall(callPeer, callDate, duration,
				!callIncoming ? 0 : callStart > 0 ? 1 : 2);
		// Clearing invite and callStart stops the media tick at its next check and frees the
		// engine for a new call.
		invite = null;
		callStart = 0;
		handler.removeCallbacks(mediaTick);
		toCallScreen("ended");
	}

	/** The call screen's commands: answer, hang up or decline, and the audio routing. */
	static void callCommand(String command) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// For audio commands, the start_ prefix switches the feature on and any other prefix
		// switches it off; for example, start_speaker turns the speakerphone on.
		boolean on = command.startsWith("start_");
		if (command.equals("accept")) {
			if (invite != null && callIncoming && callStart == 0) {
				send(invite.response(200));
				connected();
			}
		} else if (command.equals("reject")) {
			if (invite != null) {
				// An unanswered incoming call is declined with 603; an outgoing or answered call
				// is ended with BYE. Either way endCall logs the call.
				send(callIncoming && callStart == 0 ? invite.response(603) : inCall("BYE"));
				endCall();
			} else {
				// With no call, the screen is still told the call ended so it can close.
				toCallScreen("ended");
			}
		} else if (command.endsWith("_mute")) {
			audio.setMicrophoneMute(on);
		} else if (command.endsWith("_speaker")) {
			audio.setSpeakerphoneOn(on);
		} else if (command.endsWith("_bluetooth")) {
			if (on) {
				audio.startBluetoothSco();
			} else {
				audio.stopBluetoothSco();
			}
			audio.setBluetoothScoOn(on);
		} else if (command.endsWith("_sound")) {
			audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
					on ? AudioManager.ADJUST_UNMUTE : AudioManager.ADJUST_MUTE, 0);
		}
	}

	static void sendDtmf(String digit) {
		if (invite != null) {
			SipMessage m = inCall("INFO");
			m.headers.put("Content-Type", "application/dtmf-relay");
			// The digit travels as an INFO within the call, with a body such as "Signal=5".
			m.body = "Signal=" + digit;
			send(m);
		}
	}

	/** The incoming voice level 1 to 5 sets the call volume. */
	static void setInGain(int level) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Integer scaling: with a maximum of 7, level 3 gives 3*7/5 = 4, and level 5 gives the
		// maximum.
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
				level * audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) / 5, 0);
	}
}
