package com.elvalio.itelmobiledialer.topup;

import android.view.View;

/**
 * Click on the Top-up button: sends a top-up of the typed amount.
 */
final class TopUpScreen
    implements View.OnClickListener
{
    final MobileTopUpActivity activity;

    TopUpScreen(MobileTopUpActivity screenActivity)
    {
        activity = screenActivity;
    }

    @Override
    public final void onClick(View view)
    {
        new SendTopUpTask(this).execute();
    }
}
