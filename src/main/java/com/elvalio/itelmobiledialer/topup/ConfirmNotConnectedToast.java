/*
 * Shows a long not-connected toast on the activity reached through task.owner. ConfirmSendTask
 * posts it through the activity handler, so the toast is made outside its background thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * Posted by ConfirmSendTask when it cannot connect.
 */
final class ConfirmNotConnectedToast
    implements Runnable
{
    final ConfirmSendTask task;

    ConfirmNotConnectedToast(ConfirmSendTask sendTask)
    {
        task = sendTask;
    }

    @Override
    public final void run()
    {
        Toast.makeText(task.owner.activity, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
    }
}
