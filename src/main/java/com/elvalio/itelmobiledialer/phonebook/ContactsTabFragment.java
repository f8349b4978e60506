/*
 * Lists every phone contact sorted by display name, using the shared COLUMNS. refreshContacts
 * requeries the contacts and swaps the list's cursor.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.provider.ContactsContract.Contacts;

/** All the phone's contacts. */
public final class ContactsTabFragment extends ContactListFragment {
    @Override Cursor load() {
        return getActivity().getContentResolver().query(Contacts.CONTENT_URI, COLUMNS, null, null,
                Contacts.DISPLAY_NAME);
    }

    public void refreshContacts() {
        refresh();
    }
}
