/*
 * Handles three independent extras on one intent. Each is checked on its own, so a single
 * broadcast can change the status, reload the chat and adopt a new group.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * The engine's news for the chat: a registration change, a message for a number or group
 * ("newmessage"), and the id of a group it created ("groupcreated", with "groupname").
 */
final class StatusReceiver extends BroadcastReceiver {
	private final SendMessageActivity activity;

	StatusReceiver(final SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The status text and the registered flag are read from global state when the broadcast
		// arrives, not from the intent.
		if (intent.getBooleanExtra("changestatus", false)) {
			activity.showStatusText(ITelMobileDialerGUI.statusText);
			activity.setOnlineIcon(SIPProvider.registered);
		}
		final String chat = intent.getStringExtra("newmessage");
		// Only a message for the open number or group reloads the chat. Calling equals on the
		// extra stays null-safe when those statics are null.
		if (chat != null && (chat.equals(SendMessageActivity.currentNumber)
				|| chat.equals(SendMessageActivity.groupId))) {
			activity.getSupportLoaderManager().restartLoader(0, null, activity);
		}
		final String created = intent.getStringExtra("groupcreated");
		// A created group is adopted only while a group chat is still waiting for its id, so an id
		// that is already set is never overwritten.
		if (created != null && SendMessageActivity.isGroupChat && SendMessageActivity.groupId == null) {
			SendMessageActivity.groupId = created;
			if (intent.hasExtra("groupname")) {
				// Without "groupname", the existing groupName is kept.
				activity.groupName = intent.getStringExtra("groupname");
			}
			activity.nameView.setText(activity.groupName);
			activity.messageInput.setEnabled(true);
			activity.messageInput.setHint("");
			activity.showMessageControls();
			// With groupId now set, the loader no longer returns null and shows the group's
			// messages.
			activity.getSupportLoaderManager().restartLoader(0, null, activity);
		}
	}
}
