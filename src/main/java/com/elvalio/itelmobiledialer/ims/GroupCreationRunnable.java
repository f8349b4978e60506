/*
 * When run, asks the chat screen to create a group, reading its member numbers and group name at
 * run time.
 */
package com.elvalio.itelmobiledialer.ims;

final class GroupCreationRunnable implements Runnable {
	private final SendMessageActivity activity;

	GroupCreationRunnable(final SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestGroupCreation(activity.memberNumbers, activity.groupName);
	}
}
