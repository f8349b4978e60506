/*
 * Copies SendMessageActivity.pendingText, set by the long-press listener, to the system clipboard
 * as plain text labelled "message", then closes the popup.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/** Copies the long-pressed message's text to the clipboard. */
final class PopupCopyClickListener implements View.OnClickListener {
	private final MessageOptionsPopup popup;

	PopupCopyClickListener(final MessageOptionsPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(final View v) {
		((ClipboardManager) popup.context.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("message", SendMessageActivity.pendingText));
		popup.dismiss();
	}
}
