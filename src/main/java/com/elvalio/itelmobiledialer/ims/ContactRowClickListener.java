package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/** A tap on a selection row toggles its box. */
final class ContactRowClickListener implements View.OnClickListener {
	final ContactRowHolder holder;

	ContactRowClickListener(ContactSelectionAdapter adapter, ContactRowHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		holder.selectionCheck.toggle();
	}
}
