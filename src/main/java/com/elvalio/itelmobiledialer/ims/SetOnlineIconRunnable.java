/*
 * Sets the online_icon image to the resource id captured at construction. The same id is stored as
 * the view's tag.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageView;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/** Shows whether the dialer is registered. */
final class SetOnlineIconRunnable implements Runnable {
	private final SendMessageActivity activity;
	private final int resourceId;

	SetOnlineIconRunnable(final SendMessageActivity activity, final int resourceId) {
		this.activity = activity;
		this.resourceId = resourceId;
	}

	@Override
	public void run() {
		final ImageView icon = (ImageView) activity.findViewById(R.id.online_icon);
		icon.setImageResource(resourceId);
		// The tag holds the Integer resource id, so the shown icon can be read back from the view.
		icon.setTag(resourceId);
	}
}
