package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * Posted by ConnectAndTopUpTask when it cannot connect; duration 1 is Toast.LENGTH_LONG.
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
        Toast.makeText(task.activity, R.string.not_connected_to_server, 1).show();
    }
}
