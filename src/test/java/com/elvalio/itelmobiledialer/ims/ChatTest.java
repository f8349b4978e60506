/*
 * Drives SendMessageActivity for one-to-one and group chats under Robolectric. setUp installs a
 * stub contact "Ann" at 555, starts the dialer screen, sets SIPProvider.registered so sends are
 * allowed, and records every intent sent to the "dialerguiintent" action. Chat screens load data
 * through loaders off the main thread, so open() and settle() pump the main looper until the
 * current screen's loaders finish. Assertions then read the screen's views, the shared
 * CallLogManager store and the last recorded intent.
 */
package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.signalling.*;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stubs.ContactsStub;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	Context ctx = RuntimeEnvironment.getApplication();
	CallLogManager store;
	/**
	 * The screen settle() polls; it must be set before settle() runs.
	 */
	SendMessageActivity cur;
	/**
	 * Every intent the screens send to the dialer action, in order.
	 */
	List<Intent> sent = new ArrayList<>();

	@Before public void setUp() throws Exception {
		SIPProviderTest.newBroadcasts();
		Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts");
		ContactsStub.add(ctx, "Ann", false, null, "555");
		store = CallLogManager.getInstance(ctx);
		Robolectric.setupActivity(ITelMobileDialerGUI.class);
		// While this is false, sends are refused with a toast and the text stays in the input.
		SIPProvider.registered = true;
		LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) { sent.add(i); }
		}, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
	}

	void settle() throws Exception {
		// Idles at least five 50 ms steps, then continues while the current screen has running
		// loaders, up to 500 passes, sleeping 10 ms of real time each so background loader threads
		// can finish.
		for (int i = 0; i < 5 || i < 500 && cur.getSupportLoaderManager().hasRunningLoaders(); i++, Thread.sleep(10))
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	SendMessageActivity open(Intent i) throws Exception {
		// cur is assigned before settle() because settle() reads its loader manager.
		cur = Robolectric.buildActivity(SendMessageActivity.class, i).setup().get();
		settle();
		return cur;
	}

	SendMessageActivity chat(String number) throws Exception {
		return open(new Intent(ctx, SendMessageActivity.class).putExtra("number", number));
	}

	/**
	 * Idles so pending local broadcasts arrive, then reads key from the newest intent; a String[]
	 * value is joined with "|", e.g. {"555", "hi :)"} gives "555|hi :)".
	 */
	String last(String key) {
		shadowOf(Looper.getMainLooper()).idle();
		Object v = sent.get(sent.size() - 1).getExtras().get(key);
		return v instanceof String[] ? String.join("|", (String[]) v) : (String) v;
	}

	String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test public void opensWithNamePresenceAndPages() throws Exception {
		store.saveImContact("555", "Ann", 2, "");
		// Sixty messages alternate between the two values of the fourth argument.
		for (int i = 0; i < 60; i++) store.addMessage("555", null, "m" + i, i % 2 == 0, false);
		var a = chat("555");
		assertEquals("Ann", text(a.nameView));
		assertEquals(android.R.drawable.presence_busy, shadowOf(a.stateIcon.getDrawable()).getCreatedFromResId());
		// Only the newest 50 load at first, with m59 at the bottom of the list.
		assertEquals(50, a.messageAdapter.getCount());
		assertEquals("m59", text(a.messageList.getChildAt(a.messageList.getChildCount() - 1).findViewById(R.id.message_text)));
		// Opening the chat marks its messages read.
		assertEquals(0, store.getUnreadCount("555"));
		// Scrolling to the top loads the remaining ten.
		a.messageList.setSelection(0);
		settle();
		assertEquals(60, a.messageAdapter.getCount());
		var b = chat("999");
		// A number with no contact shows the number as the name and "Unknown" in the number view.
		assertEquals("999 Unknown", text(b.nameView) + " " + text(b.findViewById(R.id.number)));
	}

	@Test public void sendsThroughTheEngine() throws Exception {
		var a = chat("555");
		a.messageInput.setText("hi :)");
		View send = a.findViewById(R.id.button_send);
		send.performClick();
		// The outgoing message goes out as [number, text] and the input is cleared.
		assertEquals("555|hi :)", last("outgoingmessage"));
		assertEquals("", a.messageInput.getText().toString());
		settle();
		assertEquals(1, a.messageAdapter.getCount());
		a.messageInput.setText("yo");
		// The keyboard's send action sends just like the button.
		a.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("555|yo", last("outgoingmessage"));
		// The input is empty after the previous send, so this click sends nothing.
		send.performClick();
		SIPProvider.registered = false;
		a.messageInput.setText("x");
		send.performClick();
		// Only the two non-empty sends made while registered reached the engine.
		assertEquals(2, sent.size());
		assertEquals("x", a.messageInput.getText().toString());
		assertEquals(ctx.getString(R.string.dialer_not_registered), ShadowToast.getTextOfLatestToast());
	}

	@Test public void emoticonPadAndBack() throws Exception {
		var a = chat("555");
		a.findViewById(R.id.button_emoticon).performClick();
		assertEquals(View.VISIBLE, a.emoticonGrid.getVisibility());
		a.emoticonGrid.getAdapter().getView(0, null, a.emoticonGrid).performClick();
		assertEquals(":)", a.messageInput.getText().toString());
		// Back first closes the emoticon pad, then the options panel, and only then finishes the
		// screen.
		a.onBackPressed();
		assertEquals(View.GONE, a.emoticonGrid.getVisibility());
		a.menuButton.performClick();
		assertEquals(View.VISIBLE, a.optionsLayout.getVisibility());
		a.onBackPressed();
		assertEquals(View.GONE, a.optionsLayout.getVisibility());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	Intent contact(long id) {
		// The same URI shape a contact pick returns in its result.
		return new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "" + id));
	}

	Intent picked(String n) {
		// The result shape of the people picker: an ArrayList under "selectednumbers".
		return new Intent().putExtra("selectednumbers", new ArrayList<>(List.of(n)));
	}

	/**
	 * Long-pressing a row must show the options popup before one of its buttons is clicked.
	 */
	void press(SendMessageActivity a, int row, int button) {
		a.messageList.getChildAt(row).performLongClick();
		assertTrue(a.optionsPopup.isShowing());
		a.optionsPopup.getContentView().findViewById(button).performClick();
	}

	@Test public void copyDeleteForward() throws Exception {
		for (String m : new String[] { "hello", "bye" }) store.addMessage("555", null, m, true, false);
		var a = chat("555");
		press(a, 0, R.id.im_popup_me_copy_textview);
		assertEquals("hello", ctx.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
		// Deleting row 0 leaves only "bye", which then becomes row 0 for the forward.
		press(a, 0, R.id.im_popup_me_delete_textview);
		settle();
		assertEquals(1, a.messageAdapter.getCount());
		press(a, 0, R.id.im_popup_me_forward_textview);
		var pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Three contacts: one number, two numbers with one written "1-21", and none.
		long one = ContactsStub.add(ctx, "Bob", false, null, "777"), two = ContactsStub.add(ctx, "Cy", false, null, "1-21", "122"),
				none = ContactsStub.add(ctx, "Di", false, null);
		// Result code -1 is RESULT_OK; a contact with a single number opens a chat to it directly,
		// carrying the forwarded text in "compose".
		a.onActivityResult(pick.requestCode, -1, contact(one));
		var next = shadowOf(a).getNextStartedActivity();
		assertEquals("777", next.getStringExtra("number"));
		assertEquals("bye", next.getStringExtra("compose"));
		a.onActivityResult(pick.requestCode, -1, contact(two));
		// A contact with two numbers opens ConfirmDialogue; picking row 0 and passing its result
		// back starts the chat to "121", the dash removed.
		var d = Robolectric.buildActivity(ConfirmDialogue.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((ListView) d.findViewById(R.id.dialogue_list)).performItemClick(null, 0, 0);
		a.onActivityResult(0, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals("121", shadowOf(a).getNextStartedActivity().getStringExtra("number"));
		// A contact with no number leaves only a toast.
		a.onActivityResult(pick.requestCode, -1, contact(none));
		assertEquals(ctx.getString(R.string.no_number_found), ShadowToast.getTextOfLatestToast());
	}

	@Test public void groupChat() throws Exception {
		String[] members = { "555", "777" };
		// cur is set here as well, since settle() below depends on it.
		var a = cur = Robolectric.buildActivity(SendMessageActivity.class, new Intent(ctx, SendMessageActivity.class)
				.putExtra("selectednumbers", members).putExtra("groupname", "Team").putExtra("create_group", true)).setup().get();
		// Input stays disabled until the group exists; the header shows member names, with the
		// unknown 777 shown as the number itself.
		assertFalse(a.messageInput.isEnabled());
		assertEquals("Ann, 777", text(a.findViewById(R.id.number)));
		settle();
		// Group creation sends members joined with ';' followed by the group name.
		assertEquals("555;777|Team", last("creategroup"));
		// The new group's id is read from a static field of the activity.
		String g = SendMessageActivity.groupId;
		assertEquals("Team 555|777", store.getGroupName(g) + " " + String.join("|", store.getGroupMembers(g)));
		assertTrue(a.messageInput.isEnabled());
		a.findViewById(R.id.textViewChangeGroupName).performClick();
		var dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Crew");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("Crew", store.getGroupName(g));
		assertEquals("Crew", text(a.nameView));
		a.findViewById(R.id.textViewAddPeople).performClick();
		// Adding people starts the picker with request code 1001; its result appends 888 to the
		// stored members.
		assertEquals(1001, shadowOf(a).getNextStartedActivityForResult().requestCode);
		a.onActivityResult(1001, -1, picked("888"));
		settle();
		assertEquals("555|777|888", String.join("|", store.getGroupMembers(g)));
		a.findViewById(R.id.textViewRemovePeople).performClick();
		var pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1002, pick.requestCode);
		// Removing people starts the picker with request code 1002, and that picker lists the
		// three current members.
		assertEquals(3, ((ListView) Robolectric.buildActivity(IMSPeopleSelectionActivity.class, pick.intent).setup().get()
				.findViewById(R.id.people_list)).getCount());
		a.onActivityResult(1002, -1, picked("777"));
		settle();
		assertEquals("555|888", String.join("|", store.getGroupMembers(g)));
		// Leaving deletes the group from the store and finishes the screen.
		a.findViewById(R.id.textViewLeaveChat).performClick();
		settle();
		assertNull(store.getGroupName(g));
		assertTrue(a.isFinishing());
		// An existing group saved with permission values 1 and 0 opens with the sending area
		// hidden.
		store.saveGroup("g2", "Old", members, 1, 0);
		var b = open(new Intent(ctx, SendMessageActivity.class).putExtra("selectednumbers", members)
				.putExtra("groupid", "g2"));
		assertEquals(View.GONE, b.findViewById(R.id.message_sending_layout).getVisibility());
	}
}
