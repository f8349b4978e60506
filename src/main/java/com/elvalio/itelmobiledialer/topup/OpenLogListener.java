/*
 * Opens TopUpLogReportActivity from the top-up tab; that screen then reuses the connection this
 * tab put in TopUpState.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.Intent;
import android.view.View;

/**
 * Click on the Log button: opens the top-up log.
 */
final class OpenLogListener
    implements View.OnClickListener
{
    final MobileTopUpActivity activity;

    OpenLogListener(MobileTopUpActivity topUpActivity)
    {
        activity = topUpActivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.startActivity(new Intent(activity, TopUpLogReportActivity.class));
    }
}
