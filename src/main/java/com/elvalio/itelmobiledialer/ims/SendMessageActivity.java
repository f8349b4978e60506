/*
 * Runs a one-to-one or group chat screen. onCreate reads the intent extras ("number",
 * "selectednumbers", "groupid", "groupname", "create_group", "compose") and sets up the header,
 * buttons and emoticon grid. It then starts loader 0, whose MessageLoader feeds the
 * MessageCursorAdapter, and onLoadFinished decides how the list scrolls after each load. Outgoing
 * messages and group changes leave as local broadcasts on the dialerguiintent action, and status
 * updates arrive through StatusReceiver on the messageintent action. The public static fields hold
 * the open conversation's state process-wide, so a new instance overwrites them and onDestroy
 * clears currentNumber.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactDataUtil;
import com.elvalio.itelmobiledialer.util.DurationFormatter;
import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.EmoticonRegistry;
import com.elvalio.itelmobiledialer.util.PhoneContactReader;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SendMessageActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks,
		PopupWindow.OnDismissListener {
	HashSet seenIds;
	/**
	 * Set by sendMessage just before the broadcast; onLoadFinished reads it to scroll to the end
	 * and resets it after every non-null load.
	 */
	public static boolean justSent = false;
	MessageCursorAdapter messageAdapter;
	public static Long pendingId;
	public static boolean isVisible = false;
	/**
	 * Normalized peer number in a one-to-one chat; stays null when the intent has no "number"
	 * extra, which selects the group path in onCreate.
	 */
	public static String currentNumber = "";
	String groupName;
	HashMap contactNames;
	CallLogManager contactManager;
	/**
	 * Taken from the "groupid" extra; null means no group exists yet (one-to-one chat or group
	 * creation still pending), and sendMessage uses that to pick the one-to-one broadcast.
	 */
	public static String groupId = "";
	public static boolean isGroupChat = false;
	/**
	 * Upper bound for loadedPosition in onLoadFinished.
	 */
	private final int pageSize = 50;
	/**
	 * Cursor count recorded after a load that scrolled; compared with position to choose between
	 * scrolling to a position and scrolling to the last row.
	 */
	private int lastCount = 0;
	int position = 0;
	/**
	 * When pageIndex differs from previousPageIndex at load time, another page was requested;
	 * onLoadFinished copies pageIndex into previousPageIndex after each load.
	 */
	int pageIndex = 1;
	private int previousPageIndex = 1;
	boolean scrollToBottom = false;
	EditText messageInput = null;
	ListView messageList = null;
	ImageView menuButton;
	private LinearLayout optionsContainer = null;
	private ImageView headerIcon = null;
	ImageView stateIcon;
	TextView nameView;
	public static String composeText = "";
	private TextView numberView;
	private LinearLayout contactInfoBar = null;
	private ImageButton sendButton = null;
	private ImageButton emoticonButton = null;
	boolean emoticonsShown = false;
	private volatile boolean active = true;
	GridView emoticonGrid = null;
	Rect emoPadBounds;
	Rect anchorBounds;
	int popupOffsetX;
	int popupOffsetY;
	int popupMargin;
	int extraOffset;
	String[] memberNumbers = null;
	private boolean canAddMembers = true;
	private boolean canLeaveGroup = true;
	/**
	 * Request code for the contacts picker started from onDismiss; onActivityResult matches on it.
	 */
	private final int contactRequestCode = 100;
	private String composeDraft = "";
	int loadedPosition = 0;
	/**
	 * Set through setLoaderStarted; until then onLoadFinished swaps the cursor but skips all
	 * scroll handling.
	 */
	boolean loaderStarted = false;
	private Handler handler;
	public MessageOptionsPopup optionsPopup;
	int screenMode;

	private BroadcastReceiver statusReceiver = new StatusReceiver(
			SendMessageActivity.this);
	View optionsLayout;
	public static boolean pickContactPending = false;
	public static String pendingText = "";

	/**
	 * Returns the view's bounds in screen coordinates, or null for a null view or when
	 * getLocationOnScreen throws a NullPointerException.
	 */
	public static Rect getScreenRect(final View v) {
		Rect rect = null;
		final int[] coordinates = new int[2];
		if (v != null) {
			try {
				v.getLocationOnScreen(coordinates);
			} catch (final NullPointerException npe) {
				// no screen location available, so no bounds
				return rect;
			}
			// For example, a view at screen point (10, 200) sized 100 by 40 gives Rect(10, 200,
			// 110, 240).
			rect = new Rect();
			rect.left = coordinates[0];
			rect.top = coordinates[1];
			rect.right = rect.left + v.getWidth();
			rect.bottom = rect.top + v.getHeight();
		}
		return rect;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ims_message);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		handler = new Handler();
		contactManager = CallLogManager.getInstance(SendMessageActivity.this);
		groupId = getIntent().getStringExtra("groupid");
		groupName = getIntent().getStringExtra("groupname");
		// A missing or empty group name falls back to "Group" so the header is never blank.
		if (groupName == null || groupName.length() == 0) {
			groupName = "Group";
		}
		currentNumber = getIntent().getStringExtra("number");
		currentNumber = contactManager.normalizeNumber(currentNumber);
		final boolean isNew = getIntent().getBooleanExtra("create_group", false);
		// The offsets are given in dp and converted to pixels; at density 2.0 these give -80, -380
		// and 10 px.
		popupOffsetX = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		popupOffsetY = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190,
				getResources().getDisplayMetrics());
		popupMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				getResources().getDisplayMetrics());
		optionsPopup = new MessageOptionsPopup(SendMessageActivity.this);
		optionsPopup.setOnDismissListener(this);
		contactNames = new HashMap();
		// The "number" extra is read again here, replacing the value normalized above; the else
		// branch normalizes it again, while a null value selects the group path.
		currentNumber = getIntent().getStringExtra("number");
		if (currentNumber == null) {
			final String[] groupMembers = getIntent().getStringArrayExtra("selectednumbers");
			if (groupMembers != null) {
				isGroupChat = true;
				// Each selected number is normalized so the keys in contactNames match the numbers
				// used elsewhere.
				memberNumbers = new String[groupMembers.length];
				Log.d("MobileDialer", "Group members ");
				for (int i = 0; i < groupMembers.length; i++) {
					memberNumbers[i] = contactManager.normalizeNumber(groupMembers[i]);
					Log.d("MobileDialer", "" + memberNumbers[i]);
				}
			}
		} else {
			isGroupChat = false;
			currentNumber = contactManager.normalizeNumber(currentNumber);
		}
		optionsContainer = (LinearLayout) findViewById(R.id.show_options_layout);
		optionsContainer.setVisibility(View.GONE);
		findViewById(R.id.emo_pad).setVisibility(View.GONE);
		messageInput = (EditText) findViewById(R.id.message_out);
		messageInput.setOnEditorActionListener(new EditorActionListener(
				SendMessageActivity.this));
		messageList = (ListView) findViewById(R.id.message_list);
		messageList.requestFocus();
		messageAdapter = new MessageCursorAdapter(SendMessageActivity.this);
		messageList.setAdapter(messageAdapter);
		// Loader id 0 is created by onCreateLoader; results arrive in onLoadFinished.
		this.getSupportLoaderManager().initLoader(0, null, SendMessageActivity.this);
		sendButton = (ImageButton) findViewById(R.id.button_send);
		sendButton.setOnClickListener(new SendClickListener(SendMessageActivity.this));
		emoticonGrid = (GridView) findViewById(R.id.emo_pad);
		final Display display = getWindowManager().getDefaultDisplay();
		int windowWidth;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			final Point size = new Point();
			display.getSize(size);
			windowWidth = size.x;
		} else {
			windowWidth = display.getWidth();
		}
		final float emoSize = 50.0f;
		final float scale = getResources().getDisplayMetrics().density;
		final float pixels = emoSize * scale;
		// The column count is the window width divided by 50 dp in pixels, truncated; a 1080 px
		// window at density 3.0 gives 150 px cells and 7 columns.
		final int columns = (int) (windowWidth / pixels);
		emoticonGrid.setNumColumns(columns);
		emoticonGrid.setAdapter(new EmoticonGridAdapter(SendMessageActivity.this,
				EmoticonRegistry.icons));
		emoticonButton = (ImageButton) findViewById(R.id.button_emoticon);
		emoticonButton
				.setOnClickListener(new EmoticonClickListener(SendMessageActivity.this));
		stateIcon = (ImageView) findViewById(R.id.state);
		nameView = (TextView) findViewById(R.id.name);
		numberView = (TextView) findViewById(R.id.number);
		// The icon is only hidden for groups; its image is still set below.
		if (isGroupChat) {
			stateIcon.setVisibility(View.GONE);
		}
		// This first choice is overridden below when getPresenceStatus returns 1 to 4.
		if (contactManager.getOnlineState(currentNumber) == 1) {
			stateIcon.setImageResource(android.R.drawable.presence_online);
		} else {
			stateIcon.setImageResource(android.R.drawable.presence_offline);
		}
		if (!isGroupChat) {
			final String name = ContactDataUtil.getContactName(SendMessageActivity.this,
					currentNumber);
			if (name == null || name.equals("")) {
				nameView.setText(currentNumber);
				numberView.setText(R.string.unknown);
				contactNames.put(currentNumber, currentNumber);
			} else {
				nameView.setText(name);
				numberView.setText(currentNumber);
				contactNames.put(currentNumber, name);
			}
		} else {
			// Fills numberView and contactNames from memberNumbers, which was filled above when
			// the group path was taken.
			updateMemberNames();
			// A group without an id is still being created, so typing is blocked and a wait hint
			// is shown.
			if (groupId == null) {
				nameView.setText(groupName);
				messageInput.setEnabled(false);
				messageInput.setHint("Please wait...");
			} else {
				groupName = CallLogManager.getInstance(this).getGroupName(groupId);
				nameView.setText(groupName);
			}
		}
		// Status 1 shows online, 4 offline, 2 busy and 3 away; any other value keeps the icon
		// chosen above.
		final int status = contactManager.getPresenceStatus(currentNumber);
		if (status == 1) {
			stateIcon.setImageResource(android.R.drawable.presence_online);
		} else if (status == 4) {
			stateIcon.setImageResource(android.R.drawable.presence_offline);
		} else if (status == 2) {
			stateIcon.setImageResource(android.R.drawable.presence_busy);
		} else if (status == 3) {
			stateIcon.setImageResource(android.R.drawable.presence_away);
		}
		contactInfoBar = (LinearLayout) findViewById(R.id.contact_info_bar);
		contactInfoBar.setOnClickListener(new ContactInfoClickListener(this));
		menuButton = (ImageView) findViewById(R.id.imageViewMenu);
		menuButton.setOnClickListener(new MenuClickListener(SendMessageActivity.this));

		optionsLayout = findViewById(R.id.include_options_layout);
		TextView addPeopleButton = (TextView) findViewById(R.id.textViewAddPeople);
		TextView leaveChatButton = (TextView) findViewById(R.id.textViewLeaveChat);
		TextView removePeopleButton = (TextView) findViewById(R.id.textViewRemovePeople);
		TextView changeGroupName = (TextView) findViewById(R.id.textViewChangeGroupName);

		// In a one-to-one chat only "add people" stays visible; its result (request code 1001)
		// turns the chat into a new group.
		if (isGroupChat == false) {
			leaveChatButton.setVisibility(View.GONE);
			removePeopleButton.setVisibility(View.GONE);
			changeGroupName.setVisibility(View.GONE);
		}
		// Permissions are asked for only for an existing group; otherwise both keep their default
		// of true.
		if (groupId != null) {
			canAddMembers = CallLogManager.getInstance(this).getAddMembersPermission(groupId) == 1;
			canLeaveGroup = CallLogManager.getInstance(this).getLeaveGroupPermission(groupId) == 1;
		}
		// Without leave permission the menu and the sending area are hidden; showMessageControls
		// makes them visible again.
		if (canLeaveGroup == false) {
			menuButton.setVisibility(View.GONE);
			(this.findViewById(R.id.message_sending_layout)).setVisibility(View.GONE);
		}
		if (canAddMembers == false) {
			addPeopleButton.setVisibility(View.GONE);
			removePeopleButton.setVisibility(View.GONE);
		}
		optionsLayout = findViewById(R.id.include_options_layout);
		addPeopleButton.setOnClickListener(new AddPeopleClickListener(this));
		removePeopleButton.setOnClickListener(new RemovePeopleClickListener(this));
		leaveChatButton.setOnClickListener(new LeaveChatClickListener(this));
		changeGroupName.setOnClickListener(new ChangeGroupNameClickListener(this));

		// A draft passed in "compose" (set when switching chats from a contact pick) pre-fills the
		// input.
		if (getIntent().hasExtra("compose")) {
			composeDraft = getIntent().getStringExtra("compose");
			messageInput.setText(composeDraft);
		}
		// The receiver is registered before the "changestatus" broadcast goes out on the same
		// action, so that broadcast also reaches StatusReceiver.
		final IntentFilter filter = new IntentFilter(
				"com.elvalio.itelmobiledialer.messageintent");
		LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver,
				filter);
		final Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra("changestatus", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		showStatusText(ITelMobileDialerGUI.statusText);
		setOnlineIcon(SIPProvider.registered);
		screenMode = DurationFormatter.getScreenMode(this);
		// A new group is requested after a 100 ms delay through GroupCreationRunnable.
		if (isNew) {
			handler.postDelayed(new GroupCreationRunnable(this), 100L);
		}
		seenIds = new HashSet();
	}

	@Override
	public void onDismiss() {
		// The flag is consumed once, so dismissing the popup opens the contacts picker only when a
		// pick was asked for.
		if (pickContactPending) {
			pickContactPending = false;
			final Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, contactRequestCode);
		}
	}

	/**
	 * Appends the emoticon's symbol at the end of the text regardless of the cursor, then moves
	 * the cursor to the end.
	 */
	public final void insertEmoticon(final int position) {
		final Emoticon emoticon = EmoticonRegistry.emoticons.get(position);
		messageInput.setText(messageInput.getText() + emoticon.symbol);
		messageInput.setSelection(messageInput.length());
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Each menu key press toggles the options layout instead of showing a standard menu.
		toggleOptionsLayout();
		return super.onPrepareOptionsMenu(menu);
	}

	final void toggleOptionsLayout() {
		if (optionsLayout.getVisibility() == View.GONE) {
			optionsLayout.setVisibility(View.VISIBLE);
		} else {
			optionsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onLoaderReset(final android.support.v4.content.Loader loader) {
		// Drops the adapter's cursor so the list no longer reads from the old data.
		messageAdapter.swapCursor(null);
	}

	@Override
	public final void onLoadFinished(final android.support.v4.content.Loader loader,
			final Object obj) {
		final Cursor cursor = (Cursor) obj;
		// A null cursor leaves every field unchanged, including justSent.
		if (cursor == null) {
			return;
		}
		messageAdapter.swapCursor(cursor);
		// Positions below pageSize are kept and request a scroll to the bottom; for example,
		// position 30 gives loadedPosition 30, while position 120 is capped at 50 with no bottom
		// scroll.
		if (position < pageSize) {
			loadedPosition = position;
			scrollToBottom = true;
		} else {
			loadedPosition = pageSize;
			scrollToBottom = false;
		}
		Log.d("Position", "" + loadedPosition);
		if (loaderStarted) {
			// A just-sent message always scrolls to the end; otherwise the scroll target depends
			// on whether the page changed and whether position equals lastCount.
			if (justSent) {
				messageList.post(new ScrollToEndRunnable(this));
				lastCount = cursor.getCount();
			} else if (pageIndex != previousPageIndex && position != lastCount) {
				messageList.post(new ScrollToPositionRunnable(this));
				lastCount = cursor.getCount();
			} else if (pageIndex != previousPageIndex && position == lastCount) {
				scrollToBottom = true;
				messageList.post(new ScrollToLastRunnable(this));
			} else if (pageIndex == previousPageIndex && position == previousPageIndex) {
				scrollToBottom = true;
			}
		}
		justSent = false;
		previousPageIndex = pageIndex;
	}

	@Override
	public final android.support.v4.content.Loader onCreateLoader(final int id, final Bundle args) {
		return new MessageLoader(SendMessageActivity.this, SendMessageActivity.this);
	}

	public final void showStatusText(final String text) {
		// The work is posted to the handler created in onCreate, so callers on other threads can
		// use this; it must not be called before onCreate.
		handler.post(new ShowStatusRunnable(this, text));
	}

	public final void setOnlineIcon(final boolean on) {
		int resourceId;
		if (on) {
			resourceId = R.drawable.active;
		} else {
			resourceId = R.drawable.inactive;
		}
		// The chosen drawable reflects whether SIP registration is active.
		handler.post(new SetOnlineIconRunnable(this, resourceId));
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate; currentNumber is cleared so no stale peer stays in
		// the static field.
		LocalBroadcastManager.getInstance(this)
				.unregisterReceiver(statusReceiver);
		currentNumber = "";
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// isVisible is true only between onResume and onPause.
		isVisible = true;
		super.onResume();
		optionsContainer.setVisibility(View.GONE);
		ActivityTracker.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		ActivityTracker.activityLeaving();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {
		// Any result but RESULT_OK is ignored except for contact picks.
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				final ArrayList numbers = intent
						.getStringArrayListExtra("selectednumbers");
				final String gName = intent.getStringExtra("groupname");
				if (isGroupChat) {
					final String names = DurationFormatter.join(";",
							(String[]) numbers.toArray(new String[numbers.size()]));
					sendPairIntent("addgroupmember", groupId, names);
				} else {
					finish();
					numbers.add(currentNumber);
					Log.d("MobileDialer", "Selected numbers " + numbers);
					final Intent messageIntent = new Intent(this,
							SendMessageActivity.class);
					messageIntent.putExtra("selectednumbers",
							(String[]) numbers.toArray(new String[numbers.size()]));
					messageIntent.putExtra("groupname", gName);
					messageIntent.putExtra("create_group", true);
					startActivity(messageIntent);
				}
			}
		} else if (requestCode == 1002) {
			if (resultCode == RESULT_OK) {
				final ArrayList numbers = intent
						.getStringArrayListExtra("selectednumbers");
				final String names = DurationFormatter.join(";",
						(String[]) numbers.toArray(new String[numbers.size()]));
				sendPairIntent("removegroupmember", groupId, names);
			}
		} else if (requestCode == contactRequestCode) {
			if (resultCode == RESULT_OK) {
				// Fewer than two entries shows "no number found". Exactly two opens a chat with
				// element 1. More than two opens a ConfirmDialogue chooser with request code 0.
				List result = PhoneContactReader.getInstance().readPhoneNumbers(this, intent.getData());
				final int len = result.size();
				if (len < 2) {
					Toast.makeText(SendMessageActivity.this, R.string.no_number_found, Toast.LENGTH_LONG)
							.show();
				} else if (len == 2) {
					final Intent newIntent = new Intent(this,
							SendMessageActivity.class);
					newIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					// Non-digits are stripped, so "+44 20-7" becomes "44207", and the current
					// draft is carried over.
					newIntent.putExtra("number", ((String) result.get(1)).replaceAll("\\D", ""));
					newIntent.putExtra("compose", composeText);
					startActivity(newIntent);
				} else {
					final Bundle stringBundle = new Bundle();
					stringBundle.putSerializable("PhoneList",
							(Serializable) result);
					final Intent newIntent = new Intent(this,
							ConfirmDialogue.class);
					newIntent.putExtra("Action", "PickFromMultipleContactsForText");
					newIntent.putExtra("ListOfNumbers", stringBundle);
					startActivityForResult(newIntent, 0);
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(SendMessageActivity.this, "No contacts selected.", Toast.LENGTH_SHORT).show();
			}
		}
		// Checked for every result regardless of request code; a number chosen in the
		// ConfirmDialogue opens a chat with its digits and the current draft.
		if (intent != null
				&& intent.hasExtra("Return Action")
				&& intent.getStringExtra("Return Action").equals(
						"PickFromMultipleContactsForText")) {
			final String number = intent.getStringExtra("NumberPicked");
			final Intent newIntent = new Intent(this, SendMessageActivity.class);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			newIntent.putExtra("number", number.replaceAll("\\D", ""));
			newIntent.putExtra("compose", composeText);
			startActivity(newIntent);
		}
	}

	/**
	 * The action name is the extra key and its value is the pair {id, payload}, for example
	 * {groupId, "111;222"}.
	 */
	private void sendPairIntent(final String action, final String id, final String names) {
		final Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(action, new String[] { id, names });
		LocalBroadcastManager.getInstance(SendMessageActivity.this).sendBroadcast(intent);
	}

	/**
	 * Broadcasts a single key and string value to the dialer.
	 */
	final void sendDialerCommand(final String key, final String value) {
		final Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(SendMessageActivity.this).sendBroadcast(intent);
	}

	final void requestGroupCreation(final String[] members, final String name) {
		final Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		// Members are joined with ";" and paired with the name, for example {"111;222", "Team"}.
		intent.putExtra("creategroup",
				new String[] { DurationFormatter.join(";", members), name });
		LocalBroadcastManager.getInstance(SendMessageActivity.this).sendBroadcast(intent);
	}

	/**
	 * The header changes at once, without waiting for any reply to the broadcast.
	 */
	final void renameGroup(final String newName) {
		sendPairIntent("changegroupname", groupId, newName);
		groupName = newName;
		nameView.setText(newName);
	}

	final void showGroupDialog(final String[] members) {
		// Any dialog already shown under the "dialog" tag is removed first so only one exists, and
		// the back-stack entry lets Back close it.
		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		final Fragment previous = getSupportFragmentManager().findFragmentByTag("dialog");
		if (previous != null) {
			transaction.remove(previous);
		}
		transaction.addToBackStack(null);
		GroupMembersDialog.newInstance(members, groupName, groupId).show(transaction, "dialog");
	}

	final void showMessageControls() {
		menuButton.setVisibility(View.VISIBLE);
		findViewById(R.id.message_sending_layout).setVisibility(View.VISIBLE);
	}

	final void setLoaderStarted() {
		loaderStarted = true;
	}

	/**
	 * Hides the emoticon pad, needs SIP registration and ignores empty text. justSent is set
	 * before the broadcast so the following reload scrolls to the end, and the input is cleared
	 * afterwards.
	 */
	final void sendMessage() {
		findViewById(R.id.emo_pad).setVisibility(View.GONE);
		if (SIPProvider.registered) {
			if (!messageInput.getText().toString().equals("")) {
				justSent = true;
				if (groupId == null) {
					sendPairIntent("outgoingmessage", contactManager.normalizeNumber(currentNumber),
							messageInput.getText().toString());
				} else {
					sendPairIntent("outgoinggroupmessage", groupId,
							messageInput.getText().toString());
				}
				messageInput.setText("");
			}
		} else {
			Toast.makeText(SendMessageActivity.this, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
		}
	}

	final void updateMemberNames() {
		// Builds a comma-separated label and fills contactNames; members ["111","222"] where only
		// 222 has a contact name N give "111, N", and unnamed numbers map to themselves.
		String toLabel = "";
		for (int i = 0; i < memberNumbers.length; i++) {
			final String name = ContactDataUtil.getContactName(SendMessageActivity.this, memberNumbers[i]);
			String comma = (i < memberNumbers.length - 1) ? ", " : "";
			if (name == null || name.equals("")) {
				toLabel = toLabel + memberNumbers[i] + comma;
				contactNames.put(memberNumbers[i], memberNumbers[i]);
			} else {
				toLabel += name + comma;
				contactNames.put(memberNumbers[i], name);
			}
		}
		numberView.setText(toLabel);
	}

	@Override
	public void onBackPressed() {
		// Back first closes the emoticon pad, then the options layout, and only then leaves the
		// screen.
		if (emoticonGrid.getVisibility() == View.VISIBLE) {
			emoticonGrid.setVisibility(View.GONE);
		} else if(optionsLayout.getVisibility() == View.VISIBLE){
				optionsLayout.setVisibility(View.GONE);
		}else {
			super.onBackPressed();
		}
	}
}
