package com.elvalio.itelmobiledialer.topup;

import android.app.AlertDialog;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * Alerts that no status is chosen for the log; must run on the UI thread.
 */
final class EmptySelectionRunnable
    implements Runnable
{
    final TopUpLogReportActivity activity;

    EmptySelectionRunnable(TopUpLogReportActivity reportActivity)
    {
        activity = reportActivity;
    }

    @Override
    public final void run()
    {
        new AlertDialog.Builder(activity).setMessage(R.string.mtu_choose_status).setPositiveButton(R.string.ok_button, null).show();
    }
}
