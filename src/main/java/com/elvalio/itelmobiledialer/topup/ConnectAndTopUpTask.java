/*
 * Connects and prepares the top-up connection for a MobileTopUpActivity in the background, then
 * sends a request carrying TopUpState.separator. On failure it dismisses the shared dialog, posts
 * a not-connected toast and finishes the activity.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

final class ConnectAndTopUpTask extends AsyncTask
{
    final MobileTopUpActivity activity;

    ConnectAndTopUpTask(MobileTopUpActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        // Unlike the other tasks, connect is called without first checking isConnected, and
        // prepare always follows, before connectivity is tested.
        activity.connection.connect();
        activity.connection.prepare();
        if (!activity.connection.isConnected())
        {
            TopUpState.progressDialog.dismiss();
            activity.handler.post(new MobileTopUpNotConnectedToast(this));
            activity.finish();
        } else
        {
            TopUpSubmitRequest request = activity.connection.getRequest();
            String separator = TopUpState.separator;
            TopUpRequestSender.send(request, separator);
        }
        return null;
    }

    @Override
    protected final void onPreExecute()
    {
        TopUpState.progressDialog.dismiss();
        // The dialog is cancelable and gets a ConnectCancelListener built with this task, so
        // cancelling it goes to that listener.
        TopUpState.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.please_wait), false, true, new ConnectCancelListener(this));
        TopUpState.progressDialog.setCancelable(true);
    }
}
