package com.elvalio.itelmobiledialer.topup;

import android.content.DialogInterface;

/**
 * Cancelling the wait for the connection stops the task and closes the top-up screen.
 */
final class ConnectCancelListener
    implements DialogInterface.OnCancelListener
{
    final ConnectAndTopUpTask task;

    ConnectCancelListener(ConnectAndTopUpTask connectTask)
    {
        task = connectTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        task.cancel(true);
        task.activity.finish();
    }
}
