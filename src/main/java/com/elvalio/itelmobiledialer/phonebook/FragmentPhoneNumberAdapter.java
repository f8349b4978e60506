/*
 * Shows the details pane's numbers. It is wired to the fragment's phoneList and optionsLayout,
 * which must exist before construction. A tapped number is stored in the fragment's phoneNumber.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;

import java.util.ArrayList;

final class FragmentPhoneNumberAdapter extends NumberListAdapter {
    final ShowDetailsFragment fragment;

    FragmentPhoneNumberAdapter(ShowDetailsFragment fragment, Context context, ArrayList<String> numbers) {
        super(context, numbers, fragment.phoneList, fragment.optionsLayout);
        this.fragment = fragment;
    }

    @Override void pick(String number) {
        fragment.phoneNumber = number;
    }
}
