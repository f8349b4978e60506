/*
 * Binds the conversations cursor to two-line rows. The cursor starts null and is swapped in by
 * IMSFragmentActivity.refreshMessagesList; each bind picks a title and renders the last body
 * through the emoticon formatter.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ContactDataUtil;
import com.elvalio.itelmobiledialer.util.EmoticonRegistry;

/** Conversations page: one row a number or group, its name above its last message. */
final class ConversationAdapter extends android.support.v4.widget.CursorAdapter {

	/**
	 * No auto-requery flag: the list changes only when a new cursor is handed in.
	 */
	ConversationAdapter(Context context) { super(context, null, false); }

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		String title = cursor.getString(cursor.getColumnIndex("groupname"));
		// A row with no groupid is a one-to-one chat, so its number is shown, replaced by the
		// contact's name when one is found; group rows keep groupname.
		if (cursor.getString(cursor.getColumnIndex("groupid")) == null) {
			title = cursor.getString(cursor.getColumnIndex("number"));
			String name = ContactDataUtil.getContactName(context, title);
			title = name != null ? name : title;
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(title);
		((TextView) view.findViewById(android.R.id.text2))
				.setText(EmoticonRegistry.formatEmoticons(context, cursor.getString(cursor.getColumnIndex("body"))));
	}
}
