/*
 * Loads one chat's messages off the UI thread for SendMessageActivity, which also serves as the
 * loader callbacks. It reads the static currentNumber and groupId and the activity's pageIndex,
 * and writes the activity's position. On delivery it calls setLoaderStarted.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.elvalio.itelmobiledialer.data.CallLogManager;

/**
 * The newest pageIndex x 50 messages of the chat, oldest first, read as read. The activity's
 * position becomes the number of rows this page added.
 */
final class MessageLoader extends AsyncTaskLoader<Cursor> {
	private final SendMessageActivity activity;

	MessageLoader(final Context context, final SendMessageActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onStartLoading() {
		// Every start forces a fresh query, so no cached cursor is delivered.
		forceLoad();
	}

	@Override
	public Cursor loadInBackground() {
		final String number = SendMessageActivity.currentNumber;
		final String groupId = SendMessageActivity.groupId;
		// With no chat chosen, null is returned and still delivered.
		if (number == null && groupId == null) {
			return null;
		}
		final CallLogManager store = CallLogManager.getInstance(getContext());
		store.markRead(number, groupId);
		final int page = activity.pageIndex;
		final Cursor cursor = store.getMessages(number, groupId, page * 50);
		// Example: pageIndex 3 with 130 rows gives 130 - 100 = 30 new rows. With 90 rows it gives
		// -10, which clamps to 0.
		activity.position = Math.max(0, cursor.getCount() - (page - 1) * 50);
		return cursor;
	}

	@Override
	public void deliverResult(final Cursor cursor) {
		super.deliverResult(cursor);
		activity.setLoaderStarted();
	}
}
