/*
 * Sends the message on any editor action, whatever actionId or key event arrived, and returns true
 * so the keyboard's default handling is skipped.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's action key sends the message. */
final class EditorActionListener implements TextView.OnEditorActionListener {
	private final SendMessageActivity activity;

	EditorActionListener(final SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		activity.sendMessage();
		return true;
	}
}
