/*
 * Lists only starred contacts (STARRED = "1"), sorted by display name. refreshFavourites requeries
 * them and swaps the cursor.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.provider.ContactsContract.Contacts;

/** The starred contacts. */
public final class FavouritesTabFragment extends ContactListFragment {
    @Override Cursor load() {
        return getActivity().getContentResolver().query(Contacts.CONTENT_URI, COLUMNS, Contacts.STARRED + "=?",
                new String[] { "1" }, Contacts.DISPLAY_NAME);
    }

    public void refreshFavourites() {
        refresh();
    }
}
