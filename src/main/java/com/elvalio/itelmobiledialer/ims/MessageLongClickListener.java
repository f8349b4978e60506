package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/** Holds a row's message; a long press makes it the pending one and shows the options popup. */
final class MessageLongClickListener implements View.OnLongClickListener {
	private final SendMessageActivity activity;
	long id;
	String text;

	MessageLongClickListener(final SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(final View v) {
		SendMessageActivity.pendingId = id;
		SendMessageActivity.pendingText = text;
		activity.optionsPopup.showAsDropDown(v, activity.popupMargin, 0);
		return true;
	}
}
