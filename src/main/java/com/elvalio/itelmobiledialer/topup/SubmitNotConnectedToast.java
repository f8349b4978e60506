/*
 * Shows a long not-connected toast on the activity reached through task.owner. Posting it through
 * the activity handler keeps toast creation off the task's background thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * Posted by TopUpSubmitTask when it cannot connect.
 */
final class SubmitNotConnectedToast
    implements Runnable
{
    final TopUpSubmitTask task;

    SubmitNotConnectedToast(TopUpSubmitTask submitTask)
    {
        task = submitTask;
    }

    @Override
    public final void run()
    {
        Toast.makeText(task.owner.activity, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
    }
}
