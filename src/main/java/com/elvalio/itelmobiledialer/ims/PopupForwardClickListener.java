package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/** Forward: the text waits in composeText while the contact picker opens, once the popup closes. */
final class PopupForwardClickListener implements View.OnClickListener {
	private final MessageOptionsPopup popup;

	PopupForwardClickListener(final MessageOptionsPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(final View v) {
		SendMessageActivity.composeText = SendMessageActivity.pendingText;
		SendMessageActivity.pickContactPending = true;
		popup.dismiss();
	}
}
