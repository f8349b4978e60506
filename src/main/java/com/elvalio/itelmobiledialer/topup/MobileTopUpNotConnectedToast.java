/*
 * Shows a long not-connected toast on the activity held by the ConnectAndTopUpTask. Being posted
 * through the activity handler keeps toast creation out of the task's background thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * Posted by ConnectAndTopUpTask when it cannot connect.
 */
final class MobileTopUpNotConnectedToast
    implements Runnable
{
    final ConnectAndTopUpTask task;

    MobileTopUpNotConnectedToast(ConnectAndTopUpTask connectTask)
    {
        task = connectTask;
    }

    @Override
    public final void run()
    {
        Toast.makeText(task.activity, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
    }
}
