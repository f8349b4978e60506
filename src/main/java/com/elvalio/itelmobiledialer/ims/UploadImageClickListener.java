package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/** The picture button of the presence page: offers camera and gallery. */
final class UploadImageClickListener implements View.OnClickListener {
	final PresenceStatusFragment fragment;

	UploadImageClickListener(PresenceStatusFragment fragment) { this.fragment = fragment; }

	@Override
	public final void onClick(View v) {
		PresenceStatusFragment.showImageSourceChooser(fragment);
	}
}
