/*
 * Shows a long update-failed toast on the activity held by the TopUpLogLoadTask, when a handler it
 * is posted to runs it.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * Posted by TopUpLogLoadTask when it cannot connect.
 */
final class UpdateFailedToast
    implements Runnable
{
    final TopUpLogLoadTask task;
   
    UpdateFailedToast(TopUpLogLoadTask loadTask)
    {
        task = loadTask;
    }

    @Override
    public final void run()
    {
        Toast.makeText(task.activity, R.string.update_failed_alert, Toast.LENGTH_LONG).show();
    }
}
