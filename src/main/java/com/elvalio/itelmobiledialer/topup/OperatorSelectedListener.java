/*
 * Refills the sub-entry spinner whenever an operator is picked.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Choosing an operator lists its sub-entries (catalog.groups) on the sub-entry spinner.
 */
final class OperatorSelectedListener
    implements AdapterView.OnItemSelectedListener
{
    final MobileTopUpActivity activity;

    OperatorSelectedListener(MobileTopUpActivity topUpActivity)
    {
        activity = topUpActivity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        // The position indexes catalog.groups, so groups must hold one list per operator in
        // spinner order. The inner list is copied, so the adapter keeps its own rows.
        ArrayList subEntries = new ArrayList((ArrayList)activity.connection.catalog.groups.get(position));
        activity.subSpinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_item, subEntries));
    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
    }
}
