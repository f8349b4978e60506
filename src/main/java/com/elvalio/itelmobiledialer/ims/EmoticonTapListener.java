/*
 * Carries one cell's position from the emoticon grid and passes it to insertEmoticon when that
 * cell is tapped.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class EmoticonTapListener implements View.OnClickListener {
	private final SendMessageActivity activity;
	private final int position;

	EmoticonTapListener(final SendMessageActivity activity, final int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(final View v) {
		activity.insertEmoticon(position);
	}
}
