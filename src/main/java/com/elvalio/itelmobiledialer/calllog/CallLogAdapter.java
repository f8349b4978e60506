/*
 * Turns call-log cursor rows into list items for a CallLogPage, grouping them under per-day
 * headers and driving paging. newView inflates a row and keeps its child views in a
 * CallLogViewHolder stored as the view's tag. bindView runs for every shown row: it fills that
 * holder, saves the list's scroll position into the fragment and restarts the fragment's loader
 * when the last loaded row is bound. Contact names and photos are filled later by tasks posted to
 * the fragment's handler. Those tasks read and fill nameCache and photoCache, keyed by phone
 * number, so a repeated number reuses the first lookup.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.DurationFormatter;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

class CallLogAdapter extends android.support.v4.widget.CursorAdapter {
    /**
     * Maps phone number to contact name for CallLogAdapterNameTask; null results are stored too,
     * so a number with no contact is not looked up again.
     */
    HashMap nameCache = new HashMap();
    /**
     * Maps phone number to contact photo Bitmap for CallLogAdapterPhotoTask, with null stored for
     * numbers that have no photo.
     */
    HashMap photoCache = new HashMap();
    final CallLogPage fragment;

    public CallLogAdapter(CallLogPage fragment) {
        // Starts with no cursor and no auto-requery; CallLogFragment supplies each loaded cursor
        // through swapCursor.
        super(fragment.getActivity(), null, false);
        this.fragment = fragment;
    }

    /**
     * True when the row at the cursor's position starts a new calendar day. That happens when
     * there is no previous row, because moveToPosition(-1) fails and leaves lastDate empty, or
     * when the previous row's day string differs. Example: rows at 09:00 and 08:00 on the same day
     * give false for the second row, while a row from the day before gives true. Days are compared
     * as "dd, MMM yyyy" strings in the default time zone.
     */
    private static boolean isFirstOfDate(Cursor cursor) {
        int currentPosition = cursor.getPosition();
        String lastDate = "";
        DateFormat dateFormat = new SimpleDateFormat("dd, MMM yyyy");
        String currentDate = dateFormat.format(cursor.getLong(cursor.getColumnIndex("date")));
        if (cursor.moveToPosition(currentPosition - 1)) {
            lastDate = dateFormat.format(cursor.getLong(cursor.getColumnIndex("date")));
        }
        // Restores the original row even when the move back failed, because bindView reads this
        // row's columns after the call.
        cursor.moveToPosition(currentPosition);
        return lastDate.equalsIgnoreCase("") || !currentDate.equalsIgnoreCase(lastDate);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The inflater comes from the fragment, using the bundle kept in
        // CallLogFragment.savedState.
        View view = this.fragment.getLayoutInflater(CallLogFragment.savedState).inflate(R.layout.calllog_items, null);
        CallLogViewHolder holder = new CallLogViewHolder();
        holder.checkBox = (CheckBox) view.findViewById(R.id.item_select);
        holder.logItem = (LinearLayout) view.findViewById(R.id.log_item);
        // Also computed in bindView, because a recycled view is bound to a different row than the
        // one it was created for.
        holder.showHeader = isFirstOfDate(cursor);
        holder.headerText = (TextView) view.findViewById(R.id.header);
        holder.nameText = (TextView) view.findViewById(R.id.pcl_name);
        holder.typeIcon = (ImageView) view.findViewById(R.id.pcl_type);
        holder.numberText = (TextView) view.findViewById(R.id.pcl_number);
        holder.timeText = (TextView) view.findViewById(R.id.pcl_time);
        holder.contactImage = (ImageView) view.findViewById(R.id.contact_image);
        holder.headerSpec = (LinearLayout) view.findViewById(R.id.header_spec);
        holder.durationText = (TextView) view.findViewById(R.id.pcl_duration);
        // The holder travels with the view, so bindView reaches the child views without calling
        // findViewById again.
        view.setTag(holder);
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        if (cursor != null) {
            CallLogViewHolder callLogViewHolder = (CallLogViewHolder) view.getTag();
            callLogViewHolder.showHeader = isFirstOfDate(cursor);
            // Saves the scroll position on every bind. onLoadFinished restores it with
            // setSelectionFromTop after a longer cursor arrives, so the list stays where the user
            // was.
            this.fragment.firstVisiblePosition = this.fragment.listView.getFirstVisiblePosition();
            View topChild = this.fragment.listView.getChildAt(0);
            // An empty list has no child, so the offset falls back to 0.
            this.fragment.topOffset = topChild == null ? 0 : topChild.getTop();
            if (this.fragment.editMode) {
                callLogViewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                callLogViewHolder.checkBox.setVisibility(View.GONE);
                callLogViewHolder.checkBox.setChecked(false);
            }
            // Paging: binding the last loaded row (position currentCount - 1) restarts loader 0
            // unless a load has already come back without new rows. Example: with currentCount 50,
            // binding position 49 requests the next load.
            if (cursor.getPosition() == this.fragment.currentCount - 1 && !this.fragment.noMoreData) {
                this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
            }
            if (callLogViewHolder.showHeader) {
                callLogViewHolder.headerSpec.setVisibility(View.VISIBLE);
                SimpleDateFormat formatter = new SimpleDateFormat("dd, MMM yyyy");
                String callDate = formatter.format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
                String today = formatter.format(new Date());
                // Yesterday is taken as exactly 24 hours (86400000 ms) before now, formatted to
                // the same day string as the call.
                String yesterday = formatter.format(new Date(System.currentTimeMillis() - 86400000L));
                String dateString = "";
                // A call on today's or yesterday's day shows the localized word; any other day
                // shows the formatted date itself.
                if (callDate.equals(today)) {
                    dateString = this.fragment.getString(R.string.today);
                } else if (callDate.equals(yesterday)) {
                    dateString = this.fragment.getString(R.string.yesterday);
                } else {
                    dateString = callDate;
                }
                callLogViewHolder.headerText.setText(dateString);
            } else {
                callLogViewHolder.headerSpec.setVisibility(View.GONE);
            }
            String phoneNumber = cursor.getString(cursor.getColumnIndex("number"));
            String duration = cursor.getString(cursor.getColumnIndex("duration"));
            int callType = cursor.getInt(cursor.getColumnIndex("type"));
            long callDate = cursor.getLong(cursor.getColumnIndex("date"));
            callLogViewHolder.id = cursor.getLong(cursor.getColumnIndex("_id"));
            // The checked state is rebuilt from selectedIds on every bind, because a recycled view
            // still carries the previous row's check.
            if (this.fragment.selectedIds.contains(callLogViewHolder.id)) {
                callLogViewHolder.checkBox.setChecked(true);
            } else {
                callLogViewHolder.checkBox.setChecked(false);
            }
            // The short style, e.g. "3:45 PM" in a US locale.
            callLogViewHolder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(callDate)));
            // Type 1 gets the incoming icon, 0 outgoing, 2 missed and 3 the callthrough drawable;
            // other values set no icon.
            if (callType == 1) {
                callLogViewHolder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_incoming);
            } else if (callType == 0) {
                callLogViewHolder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_outgoing);
            } else if (callType == 2) {
                callLogViewHolder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_missed);
            } else if (callType == 3) {
                callLogViewHolder.typeIcon.setBackgroundResource(R.drawable.outgoing_callthrough);
            }
            // The name and photo lookups run on the fragment's handler after this bind returns,
            // and they write into this same holder.
            this.fragment.handler.post(new CallLogAdapterNameTask(this, phoneNumber, callLogViewHolder));
            this.fragment.handler.post(new CallLogAdapterPhotoTask(this, phoneNumber, callLogViewHolder));
            // The duration column must hold an integer string, since parseLong throws on null or
            // non-numeric text.
            callLogViewHolder.durationText.setText(DurationFormatter.format(Long.parseLong(duration)).toString());
            // The listeners are replaced on each bind so that they hold this row's number and
            // holder.
            callLogViewHolder.logItem.setOnClickListener(new ItemClickListener(this, phoneNumber, callLogViewHolder));
            callLogViewHolder.logItem.setOnLongClickListener(new ItemLongClickListener(this));
            callLogViewHolder.checkBox.setOnCheckedChangeListener(new ItemCheckedChangeListener(this));
        }
    }

    /**
     * Returning false tells the ListView that not every row is enabled, so it checks isEnabled for
     * each position.
     */
    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }
}
