/*
 * Binds the chat's message cursor to rows. Each row's tag is a MessageLongClickListener that also
 * serves as holder, so a long press acts on the row's current message. Paging works with the
 * activity's loader 0, growing the page count by 50 rows at a time.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.EmoticonRegistry;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * One row a message: incoming on the left, outgoing on the right in another colour. Binding the
 * oldest row of a full page asks for the next, older page.
 */
final class MessageCursorAdapter extends CursorAdapter {
	private final SendMessageActivity activity;

	MessageCursorAdapter(final SendMessageActivity activity) {
		super(activity, null, false);
		this.activity = activity;
	}

	@Override
	public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
		final View row = LayoutInflater.from(context).inflate(R.layout.ims_message_row, parent, false);
		final MessageLongClickListener holder = new MessageLongClickListener(activity);
		row.setTag(holder);
		row.setOnLongClickListener(holder);
		return row;
	}

	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {
		final MessageLongClickListener holder = (MessageLongClickListener) view.getTag();
		// The id and raw body are stored on the shared holder, so the long-press listener sees the
		// row's current message after recycling.
		holder.id = cursor.getLong(cursor.getColumnIndex("_id"));
		holder.text = cursor.getString(cursor.getColumnIndex("body"));
		final boolean incoming = cursor.getInt(cursor.getColumnIndex("incoming")) == 1;
		((LinearLayout) view).setGravity(incoming ? Gravity.LEFT : Gravity.RIGHT);
		final TextView sender = (TextView) view.findViewById(R.id.message_sender);
		final String number = cursor.getString(cursor.getColumnIndex("number"));
		final Object name = activity.contactNames.get(number);
		sender.setText(name == null ? number : name.toString());
		// The sender line appears only on incoming group messages, showing the contactNames entry
		// for the number when one exists, else the number.
		sender.setVisibility(incoming && SendMessageActivity.isGroupChat ? View.VISIBLE : View.GONE);
		final TextView text = (TextView) view.findViewById(R.id.message_text);
		text.setText(EmoticonRegistry.formatEmoticons(context, holder.text));
		text.setBackgroundColor(incoming ? 0xFFE0E0E0 : 0xFFC8E6C9);
		// Example: with pageIndex 1 and 50 rows, binding the top row makes pageIndex 2 and
		// reloads; if the reload brings 70 rows, 70 is under 100 and paging stops. loaderStarted
		// keeps this from firing before the loader runs.
		if (cursor.getPosition() == 0 && activity.loaderStarted
				&& cursor.getCount() >= activity.pageIndex * 50) {
			activity.pageIndex++;
			activity.getSupportLoaderManager().restartLoader(0, null, activity);
		}
	}
}
