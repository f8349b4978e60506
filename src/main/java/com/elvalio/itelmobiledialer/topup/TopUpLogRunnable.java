package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.widget.ListView;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * Shows the received log rows on the report screen, under day headers; must run on the UI thread.
 */
final class TopUpLogRunnable
    implements Runnable
{
    final TopUpLogReportActivity activity;
    private final Cursor rows;

    TopUpLogRunnable(TopUpLogReportActivity reportActivity, Cursor cursor)
    {
        activity = reportActivity;
        rows = cursor;
    }

    @Override
    public final void run()
    {
        ((ListView)activity.findViewById(R.id.mtu_log_list)).setAdapter(new TopUpLogAdapter(activity, rows, "date"));
    }
}
