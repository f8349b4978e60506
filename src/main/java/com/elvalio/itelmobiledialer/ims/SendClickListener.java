/*
 * Passes a tap on the send button to SendMessageActivity.sendMessage, which does all the work.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class SendClickListener implements View.OnClickListener {
	private final SendMessageActivity activity;

	SendClickListener(final SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.sendMessage();
	}
}
