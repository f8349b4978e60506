/*
 * Binds IM contacts to rows built from the selection-row layout with the check box hidden, caching
 * each row's views in a ContactRowHolder. Each bind shows the name, or the number when the name is
 * null or empty, along with the presence note with emoticons, a presence icon chosen by state, and
 * the unread count from CallLogManager, which is hidden at zero.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.util.EmoticonRegistry;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/** IM contacts page: name, presence icon and note, unread count (the selection row without its box). */
final class ImContactAdapter extends android.support.v4.widget.CursorAdapter {
	/**
	 * Indexed by presencestate 0 to 4; states 0 and 4 both show the offline icon.
	 */
	static final int[] PRESENCE_ICONS = { android.R.drawable.presence_offline, android.R.drawable.presence_online,
			android.R.drawable.presence_busy, android.R.drawable.presence_away, android.R.drawable.presence_offline };

	ImContactAdapter(Context context) { super(context, null, false); }

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.ims_contact_selection_row, parent, false);
		ContactRowHolder holder = new ContactRowHolder();
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.state = (ImageView) view.findViewById(R.id.state);
		holder.status = (TextView) view.findViewById(R.id.status);
		holder.notification = (TextView) view.findViewById(R.id.notification);
		holder.selectionCheck = (CheckBox) view.findViewById(R.id.checkBoxSelection);
		holder.selectionCheck.setVisibility(View.GONE);
		// The tag lets bindView reuse the holder instead of calling findViewById on every bind.
		view.setTag(holder);
		return view;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		ContactRowHolder holder = (ContactRowHolder) view.getTag();
		String number = cursor.getString(cursor.getColumnIndex("number"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		holder.name.setText(name == null || name.length() == 0 ? number : name);
		holder.status.setText(EmoticonRegistry.formatEmoticons(context, cursor.getString(cursor.getColumnIndex("presencenote"))));
		int state = cursor.getInt(cursor.getColumnIndex("presencestate"));
		// Out-of-range states fall back to index 0, so a state of 7 or -1 shows the offline icon.
		holder.state.setBackgroundResource(PRESENCE_ICONS[state >= 0 && state < 5 ? state : 0]);
		// This queries the store once per bound row, so scrolling repeats the count lookup.
		int unread = CallLogManager.getInstance(context).getUnreadCount(number);
		holder.notification.setText(String.valueOf(unread));
		holder.notification.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}
}
