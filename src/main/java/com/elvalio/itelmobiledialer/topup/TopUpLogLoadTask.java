/*
 * Loads the top-up log in the background for a TopUpLogReportActivity. onPreExecute shows a titled
 * please-wait dialog. doInBackground connects if needed and sends the activity's selection with
 * TopUpState.separator. If the connection fails, it dismisses the dialog and posts an
 * update-failed toast.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

final class TopUpLogLoadTask extends AsyncTask
{
    final TopUpLogReportActivity activity;

    TopUpLogLoadTask(TopUpLogReportActivity reportActivity)
    {
        activity = reportActivity;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        if (!activity.connection.isConnected()) {
            activity.connection.connect();
        }
        if (!activity.connection.isConnected())
        {
            TopUpState.progressDialog.dismiss();
            activity.handler.post(new UpdateFailedToast(this));
        } else
        if (activity.selection.length > 0)
        {
            TopUpSubmitRequest request = activity.connection.getRequest();
            String selection[] = activity.selection;
            String separator = TopUpState.separator;
            TopUpRequestSender.send(request, selection, separator);
        } else
        {
            // For an empty selection, the activity's empty-selection alert is called and the
            // dialog is dismissed here, because no request follows.
            activity.emptySelectionAlert();
            TopUpState.progressDialog.dismiss();
        }
        return null;
    }

    @Override
    protected final void onPreExecute()
    {
        TopUpState.progressDialog.dismiss();
        TopUpState.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.getting_data), activity.getString(R.string.please_wait));
        TopUpState.progressDialog.setCancelable(true);
    }
}
