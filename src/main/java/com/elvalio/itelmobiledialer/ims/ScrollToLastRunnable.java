package com.elvalio.itelmobiledialer.ims;

/** Shows the newest message (ScrollToEnd: after a send; ScrollToLast: when no older page came). */
final class ScrollToLastRunnable implements Runnable {
	private final SendMessageActivity activity;

	ScrollToLastRunnable(final SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageList.setSelection(activity.messageAdapter.getCount() - 1);
	}
}
