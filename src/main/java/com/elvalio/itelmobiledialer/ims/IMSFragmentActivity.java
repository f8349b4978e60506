/*
 * Hosts the Messages tab: a three-page ViewPager whose two list pages share cursor adapters owned
 * here. The adapters are built in onCreate before the pager so the list fragments can attach them;
 * onResume reloads both cursors from CallLogManager, and onDestroy swaps in null cursors. Tab
 * clicks move the pager, a TabPageChangeListener keeps the tab strip in step, and openChat turns a
 * tapped row into a SendMessageActivity intent.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * The Messages tab: three pages (presence, IM contacts, conversations) under a tab strip that
 * follows the pager; a tap on a tab selects its page, a tap on a row opens the chat.
 */
public final class IMSFragmentActivity extends FragmentActivity implements View.OnClickListener {
	TextView leftTab, middleTab, rightTab;
	ViewPager viewPager;
	final PagerStateHandler pagerStateHandler = new PagerStateHandler(this);
	boolean pagerDragging;
	ImContactAdapter contactAdapter;
	ConversationAdapter messageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ims_fragment_activity);
		leftTab = (TextView) findViewById(R.id.left_tab);
		middleTab = (TextView) findViewById(R.id.middle_tab);
		rightTab = (TextView) findViewById(R.id.right_tab);
		leftTab.setOnClickListener(this);
		middleTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
		contactAdapter = new ImContactAdapter(this);
		messageAdapter = new ConversationAdapter(this);
		viewPager = (ViewPager) findViewById(R.id.ims_pager);
		// A limit of 2 keeps all three pages alive, so swiping never rebuilds a list fragment.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new IMSPagerAdapter(getSupportFragmentManager()));
		TabPageChangeListener tabListener = new TabPageChangeListener(this);
		viewPager.addOnPageChangeListener(tabListener);
		// Called once by hand because adding the listener does not fire for the initial page; this
		// marks tab 0 as selected.
		tabListener.onPageSelected(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshContactList();
		refreshMessagesList();
	}

	@Override
	public final void onClick(View v) {
		// Any view other than the left and middle tabs selects page 2.
		viewPager.setCurrentItem(v == leftTab ? 0 : v == middleTab ? 1 : 2);
	}

	final void refreshContactList() {
		contactAdapter.changeCursor(CallLogManager.getInstance(this).getImContacts());
	}

	final void refreshMessagesList() {
		messageAdapter.changeCursor(CallLogManager.getInstance(this).getConversations());
	}

	/** Opens the chat of a contact or conversation row: a group by its id, name and members, else the number. */
	final void openChat(Cursor row) {
		Intent intent = new Intent(this, SendMessageActivity.class);
		int groupColumn = row.getColumnIndex("groupid");
		// A cursor without a groupid column gives index -1, and the row is then treated as a
		// one-to-one chat.
		String groupId = groupColumn < 0 ? null : row.getString(groupColumn);
		if (groupId != null) {
			intent.putExtra("groupid", groupId);
			intent.putExtra("groupname", row.getString(row.getColumnIndex("groupname")));
			intent.putExtra("selectednumbers", CallLogManager.getInstance(this).getGroupMembers(groupId));
		} else {
			intent.putExtra("number", row.getString(row.getColumnIndex("number")));
		}
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		contactAdapter.changeCursor(null);
		messageAdapter.changeCursor(null);
		super.onDestroy();
	}
}
