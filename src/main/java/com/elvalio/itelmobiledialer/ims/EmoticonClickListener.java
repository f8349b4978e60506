/*
 * Flips the emoticon grid between visible and gone on each click, recording the new state in
 * emoticonsShown; an invisible but not gone grid counts as hidden and is shown.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/** Opens the emoticon pad, or closes it when open. */
final class EmoticonClickListener implements View.OnClickListener {
	private final SendMessageActivity activity;

	EmoticonClickListener(final SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.emoticonsShown = activity.emoticonGrid.getVisibility() != View.VISIBLE;
		activity.emoticonGrid.setVisibility(activity.emoticonsShown ? View.VISIBLE : View.GONE);
	}
}
