package com.elvalio.itelmobiledialer.topup;

import android.view.View;

/**
 * Click on the Balance button: asks the balance for the chosen operator.
 */
final class TopUpBalanceScreen
    implements View.OnClickListener
{
    final MobileTopUpActivity activity;

    TopUpBalanceScreen(MobileTopUpActivity screenActivity)
    {
        activity = screenActivity;
    }

    @Override
    public final void onClick(View view)
    {
        new TopUpSubmitTask(this).execute();
    }
}
