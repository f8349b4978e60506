/*
 * Handles taps on the chat's contact bar. In a group chat it shows the members dialog; otherwise
 * it looks up the current number through PhoneLookup and, on a match, opens ShowDetailsActivity
 * with the contact's id, name and lookup key.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;

import com.elvalio.itelmobiledialer.phonebook.ShowDetailsActivity;

/** The contact bar: a group's members, or the details of the phone contact holding the number. */
final class ContactInfoClickListener implements View.OnClickListener {
	private final SendMessageActivity activity;

	ContactInfoClickListener(final SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if (SendMessageActivity.isGroupChat) {
			activity.showGroupDialog(activity.memberNumbers);
			return;
		}
		// Uri.encode keeps characters such as + or # from breaking the filter path.
		final Cursor c = activity.getContentResolver().query(
				Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(SendMessageActivity.currentNumber)),
				new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.LOOKUP_KEY },
				null, null, null);
		if (c == null) {
			return;
		}
		// With no match nothing opens; when several contacts match, only the first is used.
		if (c.moveToFirst()) {
			final Intent intent = new Intent(activity, ShowDetailsActivity.class);
			intent.putExtra("_id", c.getLong(0));
			intent.putExtra("name", c.getString(1));
			intent.putExtra("lookup", c.getString(2));
			activity.startActivity(intent);
		}
		c.close();
	}
}
