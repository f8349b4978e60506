/*
 * Submits a top-up in the background from the live widgets of a TopUpScreen. onPreExecute replaces
 * the shared progress dialog. doInBackground connects if needed, then either dismisses the dialog
 * and posts a not-connected toast, or sends the amount, operator value and sub-item value.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.util.ArrayList;

final class SendTopUpTask extends AsyncTask {
    final TopUpScreen owner;

    SendTopUpTask(TopUpScreen screen)
    {
        owner = screen;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        if (!owner.activity.connection.isConnected()) {
            owner.activity.connection.connect();
        }
        if (!owner.activity.connection.isConnected())
        {
            TopUpState.progressDialog.dismiss();
            owner.activity.handler.post(new TopUpNotConnectedToast(this));
        } else
        {
            TopUpSubmitRequest request = owner.activity.connection.getRequest();
            // The amount is sent exactly as typed, with no parsing or range check here.
            String amount = owner.activity.amountInput.getText().toString();
            // The operator spinner position picks both the operator from catalog.items and the
            // sub-list from catalog.groups, so the two lists must stay aligned index by index.
            String operatorValue = ((TopUpOperatorItem)owner.activity.connection.catalog.items.get(owner.activity.operatorSpinner.getSelectedItemPosition())).getValue();
            // For example, operator position 2 and sub position 1 read groups.get(2).get(1), so
            // the sub spinner must be listing that same group.
            String subValue = ((TopUpOperatorItem)((ArrayList)owner.activity.connection.catalog.groups.get(owner.activity.operatorSpinner.getSelectedItemPosition())).get(owner.activity.subSpinner.getSelectedItemPosition())).getValue();
            TopUpRequestSender.send(request, amount, operatorValue, subValue);
        }
        return null;
    }

    @Override
    protected final void onPreExecute()
    {
        TopUpState.progressDialog.dismiss();
        TopUpState.progressDialog = ProgressDialog.show(owner.activity, "", owner.activity.getString(R.string.please_wait));
        TopUpState.progressDialog.setCancelable(true);
    }
}
