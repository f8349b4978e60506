package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * The top-up log: the recorded top-ups having the chosen statuses, under a header for each day.
 */
public final class TopUpLogReportActivity extends Activity
{
    TopUpConnection connection;
    Handler handler;
    /** The chosen statuses: "1" success, "0" failure, "2" pending. */
    String[] selection = {};

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mtu_log_report);
        handler = new Handler();
        connection = TopUpState.connection;
        findViewById(R.id.mtu_show).setOnClickListener(new ShowLogListener(this));
    }

    @Override
    protected final void onResume()
    {
        super.onResume();
        connection.monitor.show(this);
    }

    /** Tells that no status is chosen; may be called off the UI thread. */
    final void emptySelectionAlert()
    {
        handler.post(new EmptySelectionRunnable(this));
    }
}
