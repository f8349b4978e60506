package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

import com.elvalio.itelmobiledialer.data.CallLogManager;

/**
 * The IM contacts, each opening the phone contact holding its number and shown under its IM name,
 * else the contact's name, else the number. One that no phone contact holds has _id -1.
 */
public final class SubscribedTabFragment extends ContactListFragment {
    @Override Cursor load() {
        MatrixCursor rows = new MatrixCursor(COLUMNS);
        Cursor im = CallLogManager.getInstance(getActivity()).getImContacts();
        while (im.moveToNext()) {
            String number = im.getString(im.getColumnIndex("number"));
            String name = im.getString(im.getColumnIndex("name"));
            Object[] row = { -1L, name == null ? number : name, null };
            Cursor contact = getActivity().getContentResolver().query(
                    Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), COLUMNS,
                    null, null, null);
            if (contact != null) {
                if (contact.moveToFirst()) {
                    row[0] = contact.getLong(0);
                    row[2] = contact.getString(2);
                    row[1] = name == null ? contact.getString(1) : name;
                }
                contact.close();
            }
            rows.addRow(row);
        }
        im.close();
        return rows;
    }
}
