/*
 * Deletes the message whose id the long-press listener stored in pendingId, then requeries the
 * chat.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/** Deletes the long-pressed message and reloads the chat. */
final class PopupDeleteClickListener implements View.OnClickListener {
	private final MessageOptionsPopup popup;

	PopupDeleteClickListener(final MessageOptionsPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(final View v) {
		popup.messageStore.deleteMessage(SendMessageActivity.pendingId);
		popup.dismiss();
		// The popup's context must be the SendMessageActivity itself, or this cast throws.
		final SendMessageActivity activity = (SendMessageActivity) popup.context;
		// Loader 0 is requeried so the deleted row leaves the list.
		activity.getSupportLoaderManager().restartLoader(0, null, activity);
	}
}
