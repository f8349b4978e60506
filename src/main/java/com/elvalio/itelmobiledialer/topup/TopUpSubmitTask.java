/*
 * Submits a balance top-up in the background for a TopUpBalanceScreen. onPreExecute replaces the
 * shared TopUpState progress dialog. doInBackground connects if needed, then sends a target string
 * together with the selected operator's value. The target joins the connection details prefix with
 * TopUpState's separator and suffix; on failure the dialog is dismissed and a not-connected toast
 * is posted.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

final class TopUpSubmitTask extends AsyncTask
{
    final TopUpBalanceScreen owner;

    TopUpSubmitTask(TopUpBalanceScreen screen)
    {
        owner = screen;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        if (!owner.activity.connection.isConnected())
        {
            owner.activity.connection.connect();
        }
        if (owner.activity.connection.isConnected())
        {
            TopUpSubmitRequest request = owner.activity.connection.getRequest();
            // Target is prefix, separator, suffix joined, e.g. "88", "#", "123" gives "88#123";
            // A null prefix gives "null".
            String target = owner.activity.connection.details.prefix + TopUpState.separator + TopUpState.suffix;
            // Unlike SendTopUpTask, the operator comes from connection.details.items, indexed by
            // the operator spinner position, which must lie within that list.
            String operatorValue = ((TopUpOperatorItem)owner.activity.connection.details.items.get(owner.activity.operatorSpinner.getSelectedItemPosition())).getValue();
            TopUpRequestSender.send(request, target, operatorValue);
        } else
        {
            TopUpState.progressDialog.dismiss();
            owner.activity.handler.post(new SubmitNotConnectedToast(this));
        }
        return null;
    }

    @Override
    protected final void onPreExecute()
    {
        // The previous shared dialog is dismissed before a new one is shown, so progressDialog
        // must be non-null here.
        TopUpState.progressDialog.dismiss();
        TopUpState.progressDialog = ProgressDialog.show(owner.activity, "", owner.activity.getString(R.string.please_wait));
        TopUpState.progressDialog.setCancelable(true);
    }
}
