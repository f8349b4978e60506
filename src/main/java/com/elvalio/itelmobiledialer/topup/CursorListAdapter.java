package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.widget.BaseAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A list over the cursor's rows with a header (view type 1) before the first row of each day of
 * the given date column; rows are view type 0.
 */
abstract class CursorListAdapter extends BaseAdapter
{
    final Cursor cursor;
    /** For each list position, the number of headers at or above it. */
    final ArrayList offsets = new ArrayList();
    /** The day's text, by the list position of its header. */
    final HashMap headers = new HashMap();

    CursorListAdapter(Cursor rows, String column)
    {
        cursor = rows;
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String day = null;
        for (rows.moveToPosition(-1); rows.moveToNext(); )
        {
            String rowDay = format.format(new Date(rows.getLong(rows.getColumnIndex(column))));
            if (!rowDay.equals(day))
            {
                day = rowDay;
                headers.put(Integer.valueOf(offsets.size()), day);
                offsets.add(Integer.valueOf(headers.size()));
            }
            offsets.add(Integer.valueOf(headers.size()));
        }
    }

    @Override
    public final int getCount()
    {
        return offsets.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return headers.get(Integer.valueOf(position));
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final int getItemViewType(int position)
    {
        return headers.containsKey(Integer.valueOf(position)) ? 1 : 0;
    }

    @Override
    public final int getViewTypeCount()
    {
        return 2;
    }
}
