/*
 * Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. An in-memory SQLite database answers the queries the app makes: all or starred contacts,
 * one contact and its photo, a contact's phone numbers, phone lookup by number; and the STARRED
 * update. No owner profile is kept. Register it with
 * Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts").
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ContactsStub extends ContentProvider {
    private static final int CONTACTS = 1, CONTACT = 2, DISPLAY_PHOTO = 3, DATA = 4, PHONES = 5, LOOKUP = 6;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
        MATCHER.addURI("com.android.contacts", "contacts/#", CONTACT);
        // Here a contact's photo URI returns the contact row itself, whereas Android returns the
        // photo's data row.
        MATCHER.addURI("com.android.contacts", "contacts/#/photo", CONTACT);
        MATCHER.addURI("com.android.contacts", "contacts/#/display_photo", DISPLAY_PHOTO);
        MATCHER.addURI("com.android.contacts", "data", DATA);
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
        MATCHER.addURI("com.android.contacts", "phone_lookup/*", LOOKUP);
    }

    private SQLiteDatabase db;

    /** Adds a contact with its numbers (photo may be null) and gives its id. */
    public static long add(Context ctx, String name, boolean starred, byte[] photo, String... numbers) {
        ContentValues v = new ContentValues();
        v.put(Contacts.DISPLAY_NAME, name);
        v.put(Contacts.LOOKUP_KEY, Uri.encode(name));
        v.put(Contacts.STARRED, starred ? 1 : 0);
        v.put(Contacts.HAS_PHONE_NUMBER, numbers.length > 0 ? 1 : 0);
        v.put(Contacts.Photo.PHOTO, photo);
        Uri contact = ctx.getContentResolver().insert(Contacts.CONTENT_URI, v);
        long id = ContentUris.parseId(contact);
        if (photo != null) {
            v.clear();
            v.put(Contacts.PHOTO_URI, Uri.withAppendedPath(contact, Contacts.Photo.DISPLAY_PHOTO).toString());
            ctx.getContentResolver().update(Contacts.CONTENT_URI, v, "_id=?", new String[] { "" + id });
        }
        for (String number : numbers) {
            v.clear();
            v.put(Phone.CONTACT_ID, id);
            v.put(Phone.NUMBER, number);
            ctx.getContentResolver().insert(Data.CONTENT_URI, v);
        }
        return id;
    }

    private static String digits(String number) {
        return number.replaceAll("[^0-9]", "");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                + " lookup TEXT, starred INTEGER DEFAULT 0, has_phone_number INTEGER DEFAULT 0,"
                + " photo_uri TEXT, data15 BLOB)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " data1 TEXT, data4 TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String table = "contacts", where = null, arg = null;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                break;
            case CONTACT:
                where = "_id=?";
                arg = uri.getPathSegments().get(1);
                break;
            case PHONES:
                table = "data";
                break;
            case LOOKUP:
                where = "_id IN (SELECT contact_id FROM data WHERE data4=?)";
                // Matches only identical digit strings, whereas Android's phone lookup compares
                // numbers loosely.
                arg = digits(uri.getLastPathSegment());
                break;
            default:
                // Any other URI, including plain data, gives null here, whereas Android answers
                // many more URIs.
                return null;
        }
        if (where != null) {
            selection = DatabaseUtils.concatenateWhere(selection, where);
            args = DatabaseUtils.appendSelectionArgs(args, new String[] { arg });
        }
        return db.query(table, projection, selection, args, null, null, sort);
    }

    // Rows are written through contacts and data only
    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            // Inserting straight into contacts works here; Android refuses it, since it builds
            // contacts from raw contacts.
            case CONTACTS:
                return "contacts";
            case DATA:
                return "data";
            default:
                throw new IllegalArgumentException("Cannot write " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values.containsKey(Phone.NUMBER)) {
            // Keeps digits only, where Android stores the E.164 form with its leading plus.
            values.put(Phone.NORMALIZED_NUMBER, digits(values.getAsString(Phone.NUMBER)));
        }
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas Android returns a MIME type for each contacts URI.
        return null;
    }

    /** The large photo of contacts/#/display_photo, copied to a file. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != DISPLAY_PHOTO) {
            throw new FileNotFoundException("No file at " + uri);
        }
        String id = uri.getPathSegments().get(1);
        Cursor c = db.query("contacts", new String[] { "data15" }, "_id=? AND data15 IS NOT NULL",
                new String[] { id }, null, null, null);
        if (!c.moveToFirst()) {
            c.close();
            throw new FileNotFoundException("No photo at " + uri);
        }
        File file = new File(getContext().getCacheDir(), "contact_photo_" + id);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(c.getBlob(0));
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        } finally {
            c.close();
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
