package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.widget.EditText;

/** OK of the note dialog: the edited note becomes the status text and is posted. */
final class StatusSaveClickListener implements DialogInterface.OnClickListener {
	final PresenceStatusFragment fragment;
	final EditText statusEdit;

	StatusSaveClickListener(PresenceStatusFragment fragment, EditText statusEdit) {
		this.fragment = fragment;
		this.statusEdit = statusEdit;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.statusText.setText(statusEdit.getText().toString());
		fragment.postStatus();
	}
}
