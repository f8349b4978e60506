package com.elvalio.itelmobiledialer.ims;

import android.widget.CompoundButton;

/** Adds the row's number to the selection when checked, removes it when unchecked. */
final class ContactCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final ContactSelectionAdapter adapter;
	final String number;

	ContactCheckChangeListener(ContactSelectionAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (!isChecked) {
			adapter.selectedNumbers.remove(number);
		} else if (!adapter.selectedNumbers.contains(number)) {
			adapter.selectedNumbers.add(number);
		}
	}
}
