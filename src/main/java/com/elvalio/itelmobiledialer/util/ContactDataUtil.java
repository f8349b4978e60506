/*
 * Answers contact questions by querying the contacts provider: names, ids and photo URIs through
 * the phone-number lookup, photos and starred flags by contact id, and all numbers of a contact.
 * Most lookups go through first(), which reads one column of the first row and then closes the
 * cursor. Number lookups return null for an empty number without querying, and photos are decoded
 * from the provider's stream, which is closed afterwards.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.Profile;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** The phone's contacts, read and starred through the contacts provider. */
public final class ContactDataUtil {
    private ContactDataUtil() {
    }

    // The column of the first row the query gives, or null
    private static String first(Context context, Uri uri, String column, String selection, String... args) {
        // Asks for only the one column, so it is read at index 0.
        Cursor c = context.getContentResolver().query(uri, new String[] { column }, selection, args, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released whether or not a row was found.
            c.close();
        }
    }

    private static String lookup(Context context, String number, String column) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // The number is encoded before being appended to the lookup filter URI, so spaces or '+'
        // don't break the path.
        return first(context, Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                column, null);
    }

    private static Uri parse(String uri) {
        return uri == null ? null : Uri.parse(uri);
    }

    /** The name of the contact holding the number, or null. */
    public static String getContactName(Context context, String number) {
        return lookup(context, number, PhoneLookup.DISPLAY_NAME);
    }

    public static Bitmap getContactPhoto(Context context, String number) {
        String id = lookup(context, number, PhoneLookup._ID);
        // The lookup returns the id as text; it is parsed here only when a contact was found.
        return id == null ? null : loadContactPhoto(context, Long.parseLong(id));
    }

    public static Uri getContactPhotoUri(Context context, String number) {
        return parse(lookup(context, number, PhoneLookup.PHOTO_URI));
    }

    /** The contact's photo, or null when it has none. */
    public static Uri getPhotoUri(Context context, long contactId) {
        return parse(first(context, Contacts.CONTENT_URI, Contacts.PHOTO_URI, Contacts._ID + "=?",
                String.valueOf(contactId)));
    }

    /** The photo of the phone owner's profile, or null. */
    public static Uri getOwnerImageUri(Context context) {
        return parse(first(context, Profile.CONTENT_URI, Profile.PHOTO_URI, null));
    }

    public static boolean isFavourite(Context context, String contactId) {
        // STARRED reads as "1" for a starred contact; a missing contact gives null, hence false.
        return "1".equals(first(context, Contacts.CONTENT_URI, Contacts.STARRED, Contacts._ID + "=?",
                contactId));
    }

    public static void setFavourite(Context context, String contactId, boolean favourite) {
        ContentValues values = new ContentValues();
        values.put(Contacts.STARRED, favourite ? 1 : 0);
        // Sets starred to 1 or 0 on the rows whose _ID matches; an unknown id changes nothing.
        context.getContentResolver().update(Contacts.CONTENT_URI, values, Contacts._ID + "=?",
                new String[] { contactId });
    }

    public static ArrayList<String> getPhoneNumbers(Context context, String contactId) {
        ArrayList<String> numbers = new ArrayList<String>();
        Cursor c = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
                Phone.CONTACT_ID + "=?", new String[] { contactId }, null);
        // A null cursor or no matching rows leaves the list empty, never null.
        if (c != null) {
            while (c.moveToNext()) {
                numbers.add(c.getString(0));
            }
            c.close();
        }
        return numbers;
    }

    /** The large photo when the contact has one, else its thumbnail. */
    public static Bitmap loadContactPhoto(Context context, long id) {
        return decode(Contacts.openContactPhotoInputStream(context.getContentResolver(),
                ContentUris.withAppendedId(Contacts.CONTENT_URI, id), true));
    }

    public static Bitmap loadContactPhotoLegacy(Context context, long id) {
        // Without the flag the provider gives only the thumbnail.
        return decode(Contacts.openContactPhotoInputStream(context.getContentResolver(),
                ContentUris.withAppendedId(Contacts.CONTENT_URI, id)));
    }

    private static Bitmap decode(InputStream in) {
        // A contact without a photo yields no stream, so null is returned before any decoding.
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                // Closed after decoding, whether or not decodeStream succeeded.
                in.close();
            } catch (IOException e) {
                // nothing was left to read
            }
        }
    }
}
