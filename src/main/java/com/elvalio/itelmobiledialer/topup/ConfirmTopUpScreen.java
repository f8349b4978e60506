/*
 * Click handler for the Confirm button. It starts a ConfirmSendTask with itself and leaves the
 * sending to that task.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;

/**
 * Click on the Confirm button: sends the confirmation.
 */
final class ConfirmTopUpScreen
    implements View.OnClickListener
{
    final ConfirmTopUpActivity activity;

    ConfirmTopUpScreen(ConfirmTopUpActivity screenActivity)
    {
        activity = screenActivity;
    }

    @Override
    public final void onClick(View view)
    {
        new ConfirmSendTask(this).execute();
    }
}
