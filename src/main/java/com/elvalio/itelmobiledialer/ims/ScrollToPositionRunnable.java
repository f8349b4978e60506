package com.elvalio.itelmobiledialer.ims;

/** After an older page arrived: keeps the message that was first in view at the top. */
final class ScrollToPositionRunnable implements Runnable {
	private final SendMessageActivity activity;

	ScrollToPositionRunnable(final SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageList.setSelection(activity.loadedPosition);
	}
}
