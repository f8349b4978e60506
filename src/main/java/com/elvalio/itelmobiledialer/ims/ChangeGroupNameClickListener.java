/*
 * Toggles the options panel, then shows a dialog whose text field starts with the current group
 * name; OK hands that field to GroupNameDialogListener, and Cancel only dismisses.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/** Asks for the group's new name. */
final class ChangeGroupNameClickListener implements View.OnClickListener {
	private final SendMessageActivity activity;

	ChangeGroupNameClickListener(final SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.toggleOptionsLayout();
		final EditText input = new EditText(activity);
		input.setText(activity.groupName);
		// The EditText itself is passed to the listener, so the text is read when OK is pressed,
		// not when the dialog opens.
		new AlertDialog.Builder(activity).setTitle(R.string.chat_change_group_name).setView(input)
				.setPositiveButton(R.string.ok_button, new GroupNameDialogListener(activity, input))
				.setNegativeButton(R.string.cancel, null).show();
	}
}
