package com.elvalio.itelmobiledialer.topup;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Lists the received catalog's operators on the top-up screen, and the first one's sub-entries;
 * must run on the UI thread.
 */
final class CatalogRunnable
    implements Runnable
{
    final MobileTopUpActivity activity;

    CatalogRunnable(MobileTopUpActivity topUpActivity)
    {
        activity = topUpActivity;
    }

    @Override
    public final void run()
    {
        ArrayList operators = new ArrayList(activity.connection.catalog.items);
        activity.operatorSpinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_item, operators));
        if (!operators.isEmpty())
        {
            new OperatorSelectedListener(activity).onItemSelected(activity.operatorSpinner, null, 0, 0);
        }
    }
}
