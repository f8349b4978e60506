/*
 * Writes text into SendMessageActivity's status_text view. The text is fixed at construction, so
 * it shows the value from that moment, not from when it runs.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.TextView;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/** Shows the registration state in the chat's header. */
final class ShowStatusRunnable implements Runnable {
	private final SendMessageActivity activity;
	private final String text;

	ShowStatusRunnable(final SendMessageActivity activity, final String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		((TextView) activity.findViewById(R.id.status_text)).setText(text);
	}
}
