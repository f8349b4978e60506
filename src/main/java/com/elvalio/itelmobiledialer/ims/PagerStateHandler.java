package com.elvalio.itelmobiledialer.ims;

/** Records on IMSFragmentActivity whether the pager is being dragged or has come to rest. */
final class PagerStateHandler {
	final IMSFragmentActivity activity;

	PagerStateHandler(IMSFragmentActivity activity) { this.activity = activity; }

	final void onPagerIdle() {
		activity.pagerDragging = false;
	}

	final void onPagerDragging() {
		activity.pagerDragging = true;
	}
}
