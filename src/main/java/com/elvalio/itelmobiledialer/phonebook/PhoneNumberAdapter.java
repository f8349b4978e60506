/*
 * Shows the details screen's numbers. It is wired to the activity's phoneNumberList and
 * optionsLayout, which must exist before construction. A tapped number is stored in the activity's
 * phoneNumber.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;

import java.util.ArrayList;

final class PhoneNumberAdapter extends NumberListAdapter {
    final ShowDetailsActivity activity;

    PhoneNumberAdapter(ShowDetailsActivity activity, Context context, ArrayList<String> numbers) {
        super(context, numbers, activity.phoneNumberList, activity.optionsLayout);
        this.activity = activity;
    }

    @Override void pick(String number) {
        activity.phoneNumber = number;
    }
}
