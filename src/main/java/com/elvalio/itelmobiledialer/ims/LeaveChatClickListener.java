/*
 * Sends a leavegroup command with the current group id through sendDialerCommand, then closes the
 * chat screen without waiting for a reply.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class LeaveChatClickListener implements View.OnClickListener {
	private final SendMessageActivity activity;

	LeaveChatClickListener(final SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.sendDialerCommand("leavegroup", SendMessageActivity.groupId);
		activity.finish();
	}
}
