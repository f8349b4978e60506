/*
 * Shows a long not-connected toast on the activity reached through task.owner. SendTopUpTask posts
 * it via the activity handler, away from its background thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * Posted by SendTopUpTask when it cannot connect.
 */
final class TopUpNotConnectedToast
    implements Runnable
{
    final SendTopUpTask task;

    TopUpNotConnectedToast(SendTopUpTask sendTask)
    {
        task = sendTask;
    }

    @Override
    public final void run()
    {
        Toast.makeText(task.owner.activity, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
    }
}
