/*
 * Integration tests of the SIP client against a local UDP SIP server stub that knows accounts 100,
 * 200 and 300. The app logs in as 100 through shared preferences and ITelMobileDialerGUI, while
 * 200 and 300 are User objects that register over their own sockets and send or wait for messages.
 * Tests give commands through local broadcasts on the dialer GUI action, open call and chat
 * screens from the intents the app starts, and check what reaches the peer, the call log, presence
 * and notifications. tearDown clears the static SIPProvider.invite, stops the server and resets
 * broadcasts, because this state outlives a test.
 */
package com.elvalio.itelmobiledialer.signalling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.*;
import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.dialer.*;
import com.elvalio.itelmobiledialer.ims.*;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;
import java.net.*;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import stubs.*;

@RunWith(RobolectricTestRunner.class)
public class SIPProviderTest {
	SipServerStub server;
	User peer;
	/**
	 * Created when the test instance is built, before setUp; it serves as the context for
	 * preferences, system services and the call-log store.
	 */
	Activity app = Robolectric.setupActivity(Activity.class);
	CallLogManager store = CallLogManager.getInstance(app);

	/** Another user of the server, driven by the test. */
	final class User {
		DatagramSocket socket = new DatagramSocket();
		String name;

		User(String name) throws Exception {
			this.name = name;
			// A 20 ms timeout lets receive() inside await fail quickly, so the main looper is
			// idled between tries instead of being blocked.
			socket.setSoTimeout(20);
			// Uses the password "pw" + name from the server's map; the constructor returns only
			// after the 200 response.
			send("REGISTER", "");
			next("200");
		}

		void send(SipMessage m) throws Exception {
			byte[] d = m.encode();
			socket.send(new DatagramPacket(d, d.length, InetAddress.getLoopbackAddress(), server.getPort()));
		}

		void send(String method, String body) throws Exception {
			SipMessage m = SipMessage.request(method, name, "100", "c" + name, 1);
			// The digest is built from the same name and "c" + name that were given to request().
			m.headers.put("Authorization", SipMessage.digest(name, "pw" + name, "c" + name));
			m.body = body;
			send(m);
		}

		/** The next request of this method or response of this status. */
		SipMessage next(String what) throws Exception {
			// Skips other traffic until a match: requests are matched by method and responses by
			// status, e.g. next("603") returns the first 603 response. If none arrives, await's
			// assertion fails after 6 s.
			while (true) {
				// Datagrams longer than 9000 bytes would be truncated; parse reads only
				// p.getLength() bytes.
				DatagramPacket p = new DatagramPacket(new byte[9000], 9000);
				await(() -> {
					try {
						socket.receive(p);
						return true;
					} catch (Exception e) {
						return false;
					}
				});
				SipMessage m = SipMessage.parse(p.getData(), p.getLength());
				if (what.equals(m.method != null ? m.method : "" + m.status)) {
					return m;
				}
			}
		}
	}

	/** Drops receivers other tests left registered. */
	public static void newBroadcasts() throws Exception {
		// Clears LocalBroadcastManager's private static instance by reflection, so the next
		// getInstance call builds a new manager with no receivers.
		var f = LocalBroadcastManager.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		newBroadcasts();
		Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts");
		server = new SipServerStub(Map.of("100", "pw100", "200", "pw200", "300", "pw300"));
		peer = new User("200");
	}

	@After
	public void tearDown() throws Exception {
		SIPProvider.invite = null;
		server.stop();
		newBroadcasts();
	}

	TextView start(String password, int port) {
		// statusText is static and would otherwise carry text over from an earlier test.
		ITelMobileDialerGUI.statusText = "";
		// "busy" is the presence that the peer later receives first in NOTIFY bodies.
		app.getSharedPreferences("MobileDialer", 0).edit().putString("username", "100").putString("password", password)
				.putString("sip_host", "127.0.0.1").putInt("sip_port", port).putString("presence_status", "busy").commit();
		TextView status = Robolectric.setupActivity(ITelMobileDialerGUI.class).findViewById(R.id.dialer_status);
		await(() -> status.getText().length() > 0);
		return status;
	}

	TextView start() {
		return start("pw100", server.getPort());
	}

	/**
	 * Polls without sleeping; each failed check runs the main looper's pending work, and the
	 * assertion fails once 6000 ms have passed.
	 */
	static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 6000;
		while (!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void command(String key, String value) {
		LocalBroadcastManager.getInstance(app).sendBroadcast(
				new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra(key, value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the next activity the app started, checks that its "from_dialer" extra is "outgoing"
	 * or "incoming", and builds the call screen from that intent.
	 */
	CallFrameGUIActivity callScreen(String state) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(state, intent.getStringExtra("from_dialer"));
		return Robolectric.buildActivity(CallFrameGUIActivity.class, intent).setup().get();
	}

	CallFrameGUIActivity outgoingCall() throws Exception {
		start();
		command("startcall", "200");
		var screen = callScreen("outgoing");
		// The peer answers the app's INVITE with 200 and then waits for the app's ACK; the quality
		// bar showing marks the call as connected.
		peer.send(peer.next("INVITE").response(200));
		peer.next("ACK");
		await(() -> screen.findViewById(R.id.quality_bar).isShown());
		return screen;
	}

	ActivityController<SendMessageActivity> c;

	SendMessageActivity chat(Intent intent, String text) {
		c = Robolectric.buildActivity(SendMessageActivity.class, intent).setup();
		var screen = c.get();
		// Runs 200 ms of delayed main-looper work on the new chat screen before the text is typed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		((EditText) screen.findViewById(R.id.message_out)).setText(text);
		screen.findViewById(R.id.button_send).performClick();
		return screen;
	}

	@Test
	public void startRegisters() {
		assertEquals("Registered", start().getText().toString());
		assertTrue(SIPProvider.registered);
	}

	@Test
	public void wrongPasswordIsRefused() {
		assertTrue(start("bad", server.getPort()).getText().toString().contains("wrong") && !SIPProvider.registered);
	}

	@Test
	public void noServerLeavesUnregistered() {
		int port = server.getPort();
		server.stop();
		// The port of the stopped server is reused, so the REGISTER goes unanswered and the status
		// reads "no answer".
		assertTrue(start("pw100", port).getText().toString().contains("no answer") && !SIPProvider.registered);
	}

	@Test
	public void chatMessagesGoBothWays() throws Exception {
		start();
		ListView list = chat(new Intent().putExtra("number", "200"), "hi").findViewById(R.id.message_list);
		assertEquals("hi", peer.next("MESSAGE").body);
		peer.send("MESSAGE", "hello");
		// Two list rows: the sent "hi" and the received "hello".
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals(0, store.getUnreadCount("200"));
		// Once the chat screen is stopped, incoming messages raise notifications and count as
		// unread.
		c.userLeaving().pause().stop();
		peer.send("MESSAGE", "later");
		// User 300 registers and sends, so there is one notification per sender and 2 in all.
		new User("300").send("MESSAGE", "other");
		var notes = shadowOf((NotificationManager) app.getSystemService(Activity.NOTIFICATION_SERVICE));
		await(() -> notes.size() == 2);
		assertEquals(1, store.getUnreadCount("200"));
		// Each notification's title is the number that its content intent reopens the chat with.
		for (Notification n : notes.getAllNotifications())
			assertEquals(n.extras.getString(Notification.EXTRA_TITLE), shadowOf(n.contentIntent).getSavedIntent().getStringExtra("number"));
	}

	@Test
	public void outgoingCallIsAnsweredAndEnded() throws Exception {
		var screen = outgoingCall();
		// Three seconds of looper time pass before hanging up, so column 3 of the newest log row
		// reads 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		screen.findViewById(R.id.endcall_button).performClick();
		peer.next("BYE");
		assertTrue(screen.isFinishing());
		var row = store.getCallLogs(0, 9);
		assertTrue(row.moveToFirst() && row.getLong(3) == 3);
		// 999 is not in the server's account map; the app drops its invite, yet a call screen
		// still opens and can be closed.
		command("startcall", "999");
		await(() -> SIPProvider.invite == null);
		var refused = callScreen("outgoing");
		refused.findViewById(R.id.endcall_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(refused.isFinishing());
	}

	@Test
	public void incomingCallAcceptedOrDeclined() throws Exception {
		start();
		peer.send("INVITE", "");
		await(() -> SIPProvider.invite != null);
		callScreen("incoming").findViewById(R.id.accept_button).performClick();
		peer.next("200");
		peer.send("BYE", "");
		// The accepted call shows up in getCallLogs(1, 9) after the peer's BYE; the declined call
		// below gives a 603 and a row in getCallLogs(2, 9).
		await(() -> store.getCallLogs(1, 9).getCount() == 1);
		peer.send("INVITE", "");
		await(() -> SIPProvider.invite != null);
		callScreen("incoming").findViewById(R.id.decline_button).performClick();
		peer.next("603");
		assertEquals(1, store.getCallLogs(2, 9).getCount());
	}

	@Test
	public void audioCommandsAndDtmf() throws Exception {
		var screen = outgoingCall();
		var audio = (AudioManager) app.getSystemService(Activity.AUDIO_SERVICE);
		screen.findViewById(R.id.mute_button).performClick();
		screen.findViewById(R.id.speaker_button).performClick();
		command("from_call", "start_bluetooth");
		command("from_call", "stop_sound");
		// All four effects are checked together after two button clicks and two broadcast
		// commands.
		assertTrue(audio.isMicrophoneMute() && audio.isSpeakerphoneOn() && audio.isBluetoothScoOn()
				&& audio.isStreamMute(AudioManager.STREAM_VOICE_CALL));
		// The five-point quality button sends an INFO with body "Signal=5" to the peer.
		screen.onClick(screen.findViewById(R.id.cp_five));
		assertEquals("Signal=5", peer.next("INFO").body);
	}

	@Test
	public void presenceReachesTheOtherUser() throws Exception {
		start();
		peer.next("NOTIFY");
		// The NOTIFY body is the status from preferences, a newline, then this note.
		app.getSharedPreferences("MobileDialer", 0).edit().putString("presence_note", "lunch").commit();
		command("changestatus", null);
		assertEquals("busy\nlunch", peer.next("NOTIFY").body);
		// A contact with number 200 lets the people list show the name "Bea" for the peer.
		ContactsStub.add(app, "Bea", false, null, "200");
		peer.send("PUBLISH", "away\nout");
		// A PUBLISH of "away\nout" from 200 is stored as presence status 3.
		await(() -> store.getPresenceStatus("200") == 3);
		ListView people = Robolectric.setupActivity(IMSPeopleSelectionActivity.class).findViewById(R.id.people_list);
		assertEquals("Bea", ((TextView) people.getAdapter().getView(0, null, people).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void groupGetsIdAndMessagesReachAll() throws Exception {
		// 300 has to be registered before the group message is sent, or it could not receive it.
		User third = new User("300");
		start();
		// Creating a group from two numbers and a name; sending is only possible once the box is
		// enabled.
		var screen = chat(new Intent().putExtra("selectednumbers", new String[] {"200", "300"})
				.putExtra("groupname", "Team").putExtra("create_group", true), "");
		assertTrue(screen.findViewById(R.id.message_out).isEnabled());
		((EditText) screen.findViewById(R.id.message_out)).setText("all");
		screen.findViewById(R.id.button_send).performClick();
		// Each member gets its own MESSAGE: 200's carries the group name header and 300's the
		// text.
		assertEquals("Team", peer.next("MESSAGE").header("Group-Name"));
		assertEquals("all", third.next("MESSAGE").body);
	}
}
