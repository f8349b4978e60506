package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;

/** Cancel of the note dialog: closes it and keeps the old note. */
final class StatusCancelClickListener implements DialogInterface.OnClickListener {
	StatusCancelClickListener(PresenceStatusFragment fragment) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
