/*
 * Sends a confirmed top-up in the background. onPreExecute swaps the shared TopUpState progress
 * dialog for a cancelable please-wait one. doInBackground then connects if needed and either
 * reports failure or sends the request. The request carries the operator, amount and settings code
 * read from the owner's ConfirmTopUpActivity and the connection's catalog.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

final class ConfirmSendTask extends AsyncTask
{
    final ConfirmTopUpScreen owner;

    ConfirmSendTask(ConfirmTopUpScreen screen)
    {
        owner = screen;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        // Connecting is tried once, and only when not already connected; the second check decides
        // the outcome.
        if (!owner.activity.connection.isConnected()) {
            owner.activity.connection.connect();
        }
        if (!owner.activity.connection.isConnected())
        {
            // On failure the dialog is dismissed here, while the send path leaves it showing.
            TopUpState.progressDialog.dismiss();
            owner.activity.handler.post(new ConfirmNotConnectedToast(this));
        } else
        {
            TopUpSubmitRequest request = owner.activity.connection.getRequest();
            // operatorPosition indexes catalog.items, so it must lie within that list.
            String operatorValue = ((TopUpOperatorItem)owner.activity.connection.catalog.items.get(owner.activity.operatorPosition)).getValue();
            String amount = owner.activity.amount;
            String code = owner.activity.connection.settings.code;
            TopUpRequestSender.send(request, operatorValue, amount, code);
        }
        return null;
    }

    @Override
    protected final void onPreExecute()
    {
        // The previous dialog is dismissed first so that a single shared dialog is showing; this
        // requires progressDialog to be non-null.
        TopUpState.progressDialog.dismiss();
        TopUpState.progressDialog = ProgressDialog.show(owner.activity, "", owner.activity.getString(R.string.please_wait));
        TopUpState.progressDialog.setCancelable(true);
    }
}
