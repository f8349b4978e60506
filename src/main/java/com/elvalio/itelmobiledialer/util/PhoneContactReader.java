/*
 * Reads a picked contact. One query on its URI gets the id and name, then
 * ContactDataUtil.getPhoneNumbers fetches its numbers by that id.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;

public final class PhoneContactReader {
    /**
     * One shared instance; the class keeps no state.
     */
    private static final PhoneContactReader INSTANCE = new PhoneContactReader();

    private PhoneContactReader() {
    }

    public static PhoneContactReader getInstance() {
        return INSTANCE;
    }

    /** Entry 0 is the picked contact's name, entries 1.. its numbers; empty when it is gone. */
    public ArrayList<String> readPhoneNumbers(Context context, Uri contactUri) {
        ArrayList<String> result = new ArrayList<String>();
        Cursor c = context.getContentResolver().query(contactUri,
                new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, null, null, null);
        // With no cursor, the empty list is returned, just as for a contact that is gone.
        if (c == null) {
            return result;
        }
        if (c.moveToFirst()) {
            result.add(c.getString(1));
            // Column 0 is the contact's _ID, which keys the phone-number query.
            result.addAll(ContactDataUtil.getPhoneNumbers(context, c.getString(0)));
        }
        c.close();
        return result;
    }
}
