/*
 * Opens or closes the chat screen's options panel on each tap by calling toggleOptionsLayout.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
	private final SendMessageActivity activity;

	MenuClickListener(final SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.toggleOptionsLayout();
	}
}
