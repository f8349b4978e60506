/*
 * Base of the phonebook lists. Subclasses supply the query in load(), and refresh binds the result
 * to the list. The first call creates the adapter, and later calls swap its cursor. A tap turns
 * the row at that position into a bundle, which is handed to the host activity.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * One phonebook page: a list of contacts (columns _id, display_name, lookup), reloaded whenever its
 * view is made. A tapped row opens the contact's details in the hosting activity.
 */
abstract class ContactListFragment extends ListFragment {
    /**
     * The index lookups in onListItemClick and the rows built by SubscribedTabFragment rely on
     * this exact order: id, name, lookup key at 0, 1 and 2.
     */
    static final String[] COLUMNS = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY };

    /**
     * Called on the UI thread each time refresh runs.
     */
    abstract Cursor load();

    final void refresh() {
        Cursor cursor = load();
        // Only the display name is bound to the row. changeCursor closes the previous cursor when
        // it swaps in the new one.
        if (getListAdapter() == null) {
            setListAdapter(new SimpleCursorAdapter(getActivity(), R.layout.phonebook_contact_row, cursor,
                    new String[] { Contacts.DISPLAY_NAME }, new int[] { R.id.name }, 0));
        } else {
            ((SimpleCursorAdapter) getListAdapter()).changeCursor(cursor);
        }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override public void onListItemClick(ListView list, View view, int position, long id) {
        // The item is the adapter's cursor, already moved to the tapped row.
        Cursor cursor = (Cursor) list.getItemAtPosition(position);
        // The host activity must implement PhoneBookListener, or the cast below throws.
        Bundle contact = new Bundle();
        contact.putString("name", cursor.getString(1));
        contact.putLong("_id", cursor.getLong(0));
        contact.putString("lookup", cursor.getString(2));
        ((PhoneBookListener) getActivity()).showDetails(contact);
    }
}
