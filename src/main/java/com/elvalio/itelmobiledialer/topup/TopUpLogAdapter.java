/*
 * Builds rows for a cursor-backed top-up log list that mixes entry rows and section header rows,
 * using the view types, offsets and headers inherited from CursorListAdapter. getView reuses the
 * TopUpLogViewHolder stored as each view's tag, and looks up its child views again when a recycled
 * view holds another type. Entry rows resolve the number to a contact name and photo through
 * ContactDataUtil. They map the status to an icon and show a short time and the amount.
 */
package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ContactDataUtil;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.text.DateFormat;
import java.util.Date;

final class TopUpLogAdapter extends CursorListAdapter
{		
	/**
	 * Supplies the layout inflater, string resources and the Context used for contact lookups.
	 */
	final TopUpLogReportActivity activity;

    public TopUpLogAdapter(TopUpLogReportActivity reportActivity, Cursor cursor, String column)
    {
        // Hands the cursor and a column name to CursorListAdapter; getView reads the inherited
        // cursor, offsets and headers.
        super(cursor, column);
        activity = reportActivity;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        int viewType = getItemViewType(position);
        int count = cursor.getCount();
        // With an empty cursor nothing is bound, and the view passed in, possibly null, is
        // returned unchanged.
        if (count > 0)
        {
            // type 0 is a log entry row, any other type is a section header
            if (viewType == 0)
            {
                // A new entry row inflates mtu_log_items and caches its six child views in a
                // holder stored as the view's tag.
                if (view == null)
                {
                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                    view = layoutInflater.inflate(R.layout.mtu_log_items, null);
                    TopUpLogViewHolder newHolder = new TopUpLogViewHolder();
                    newHolder.viewType = viewType;
                    newHolder.nameView = (TextView)view.findViewById(R.id.pcl_name);
                    newHolder.typeIcon = (ImageView)view.findViewById(R.id.pcl_type);
                    newHolder.numberView = (TextView)view.findViewById(R.id.pcl_number);
                    newHolder.textView = (TextView)view.findViewById(R.id.pcl_time);
                    newHolder.contactImageView = (ImageView)view.findViewById(R.id.contact_image);
                    newHolder.durationView = (TextView)view.findViewById(R.id.pcl_duration);
                    view.setTag(newHolder);
                } else
                {
                    TopUpLogViewHolder tagHolder = (TopUpLogViewHolder)view.getTag();
                    // A recycled view whose holder was built for another type gets its references
                    // looked up again in that same view; nothing is re-inflated.
                    if (tagHolder.viewType != viewType)
                    {
                        tagHolder.viewType = viewType;
                        tagHolder.nameView = (TextView)view.findViewById(R.id.pcl_name);
                        tagHolder.typeIcon = (ImageView)view.findViewById(R.id.pcl_type);
                        tagHolder.numberView = (TextView)view.findViewById(R.id.pcl_number);
                        tagHolder.textView = (TextView)view.findViewById(R.id.pcl_time);
                        tagHolder.contactImageView = (ImageView)view.findViewById(R.id.contact_image);
                        tagHolder.durationView = (TextView)view.findViewById(R.id.pcl_duration);
                    }
                }
                TopUpLogViewHolder holder = (TopUpLogViewHolder)view.getTag();
                // offsets.get(position) is subtracted to turn the list position into a cursor row;
                // for example, position 5 with offset 2 reads cursor row 3.
                cursor.moveToPosition(position - (Integer)offsets.get(position));
                String number = cursor.getString(cursor.getColumnIndex("number"));
                String amount = cursor.getString(cursor.getColumnIndex("amount"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                String name = ContactDataUtil.getContactName(activity, number);
                // A missing or empty contact name puts the number in the name field and the
                // unknown string in the number field.
                if (name == null || name.equals(""))
                {
                    holder.nameView.setText(number);
                    holder.numberView.setText(R.string.unknown);
                } else
                {
                    holder.nameView.setText(name);
                    holder.numberView.setText(number);
                }
                // Only a short time is shown, no date.
                holder.textView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(date)));
                // Status 1 shows the success icon and 0 the failure icon; any other value, such as
                // 2 or -1, shows the pending icon.
                if (status == 1)
                {
                    holder.typeIcon.setBackgroundResource(R.drawable.ic_mtu_success);
                } else
                if (status == 0)
                {
                    holder.typeIcon.setBackgroundResource(R.drawable.ic_mtu_failure);
                } else
                {
                    holder.typeIcon.setBackgroundResource(R.drawable.ic_mtu_pending);
                }
                Uri uri = ContactDataUtil.getContactPhotoUri(activity, number);
                // Without a contact photo URI, the placeholder phonebook image is shown.
                if (uri == null)
                {
                    holder.contactImageView.setImageResource(R.drawable.pic_phonebook_no_image);
                } else
                {
                    holder.contactImageView.setImageURI(uri);
                }
                // The amount is appended directly after the label string; for example, a label of
                // "Amount: " and an amount of "10" give "Amount: 10". The durationView field
                // displays it.
                String amountText = activity.getString(R.string.amount) + amount;
                holder.durationView.setText(amountText);
                // The _id comes from the row the cursor was moved to above, so it belongs to this
                // entry.
                holder.id = cursor.getLong(cursor.getColumnIndex("_id"));
            } else
            {
                // Header rows inflate mtu_log_header and keep only the header TextView in their
                // holder.
                if (view == null)
                {
                    LayoutInflater headerInflater = activity.getLayoutInflater();
                    view = headerInflater.inflate(R.layout.mtu_log_header, null);
                    TopUpLogViewHolder newHeaderHolder = new TopUpLogViewHolder();
                    newHeaderHolder.viewType = viewType;
                    newHeaderHolder.textView = (TextView)view.findViewById(R.id.pcl_header);
                    view.setTag(newHeaderHolder);
                } else
                {
                    TopUpLogViewHolder tagHeaderHolder = (TopUpLogViewHolder)view.getTag();
                    if (tagHeaderHolder.viewType != viewType)
                    {
                        tagHeaderHolder.viewType = viewType;
                        tagHeaderHolder.textView = (TextView)view.findViewById(R.id.pcl_header);
                    }
                }
                TopUpLogViewHolder headerHolder = (TopUpLogViewHolder)view.getTag();
                // headers is read by list position, so it needs an entry at every header position.
                headerHolder.textView.setText((CharSequence)headers.get(position));
            }
        }
        return view;
    }
}
