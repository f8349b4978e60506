package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.widget.EditText;

/** OK in the name dialog renames the group unless the name is empty. */
final class GroupNameDialogListener implements DialogInterface.OnClickListener {
	private final SendMessageActivity activity;
	private final EditText input;

	GroupNameDialogListener(final SendMessageActivity activity, final EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final String name = input.getText().toString().trim();
		if (name.length() > 0) {
			activity.renameGroup(name);
		}
	}
}
