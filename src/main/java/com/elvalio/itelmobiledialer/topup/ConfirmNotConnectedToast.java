package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * Posted by ConfirmSendTask when it cannot connect; duration 1 is Toast.LENGTH_LONG.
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
        Toast.makeText(task.owner.activity, R.string.not_connected_to_server, 1).show();
    }
}
