/*
 * Handles a tap in ConfirmDialogue's number list: returns RESULT_OK with the tapped row's text as
 * NumberPicked and the dialogue's action echoed back, then closes the dialogue.
 */
package com.elvalio.itelmobiledialer.dialogues;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** Returns the tapped number to the caller. */
final class NumberPickListener implements AdapterView.OnItemClickListener {
	private final ConfirmDialogue activity;

	NumberPickListener(final ConfirmDialogue activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final Intent result = new Intent();
		result.putExtra("Return Action", activity.action);
		// The cast holds because the list's adapter is built from a list of strings.
		result.putExtra("NumberPicked", (String) parent.getItemAtPosition(position));
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}
