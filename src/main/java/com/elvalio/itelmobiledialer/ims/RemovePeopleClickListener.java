package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

/** The people picker, listing the members of the group ("groupid") to choose the ones to remove. */
final class RemovePeopleClickListener implements View.OnClickListener {
	private final SendMessageActivity activity;

	RemovePeopleClickListener(final SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.toggleOptionsLayout();
		final Intent intent = new Intent(activity, IMSPeopleSelectionActivity.class);
		intent.putExtra("groupid", SendMessageActivity.groupId);
		activity.startActivityForResult(intent, 1002);
	}
}
