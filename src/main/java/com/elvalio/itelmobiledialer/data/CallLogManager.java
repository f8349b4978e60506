package com.elvalio.itelmobiledialer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

/**
 * The app's own store: call log, messages, groups with their members and permissions, and the IM
 * contacts with their presence. Call types: 0 outgoing, 1 incoming, 2 missed, 3 call-through.
 * Presence: 1 available, 2 busy, 3 away, 4 offline.
 */
public final class CallLogManager extends SQLiteOpenHelper {

    /** Observers of this uri hear of every change to the call log. */
    public static final Uri CALLS_URI = Uri.parse("content://com.elvalio.itelmobiledialer/calllog");

    private static CallLogManager instance;
    private final Context context;

    private CallLogManager(Context context) {
        super(context, "calllog.db", null, 1);
        this.context = context;
    }

    /** One store for the application; a new application context (process) opens it anew. */
    public static synchronized CallLogManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CallLogManager(context.getApplicationContext());
        }
        return instance;
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE calllog (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER, type INTEGER)");
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, groupid TEXT, body TEXT, date INTEGER, incoming INTEGER, read INTEGER)");
        db.execSQL("CREATE TABLE groups (groupid TEXT PRIMARY KEY, name TEXT, addmembers INTEGER, leavegroup INTEGER)");
        db.execSQL("CREATE TABLE groupmembers (groupid TEXT, number TEXT, UNIQUE (groupid, number))");
        db.execSQL("CREATE TABLE imcontacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT UNIQUE, name TEXT, presencestate INTEGER, presencenote TEXT)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps the digits and a leading '+'; null stays null (a group chat has no number). */
    public String normalizeNumber(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9+]", "");
        return digits.startsWith("+") ? "+" + digits.substring(1).replace("+", "") : digits.replace("+", "");
    }

    // Call log

    public long addCall(String number, long date, long duration, int type) {
        ContentValues values = new ContentValues();
        values.put("number", normalizeNumber(number));
        values.put("date", date);
        values.put("duration", duration);
        values.put("type", type);
        long id = getWritableDatabase().insert("calllog", null, values);
        callsChanged();
        return id;
    }

    private void callsChanged() {
        context.getContentResolver().notifyChange(CALLS_URI, null);
    }

    /** The newest {@code limit} calls, of one type or of all when type is negative. */
    public Cursor getCallLogs(int type, int limit) {
        return type < 0
                ? getReadableDatabase().rawQuery("SELECT * FROM calllog ORDER BY date DESC, _id DESC LIMIT ?",
                        new String[] {String.valueOf(limit)})
                : getReadableDatabase().rawQuery("SELECT * FROM calllog WHERE type = ? ORDER BY date DESC, _id DESC LIMIT ?",
                        new String[] {String.valueOf(type), String.valueOf(limit)});
    }

    /** Deletes the rows whose ids are listed, comma separated ("4,9,12"). */
    public void deleteCallLogs(String ids) {
        for (String id : ids.split(",")) {
            if (id.trim().length() > 0) {
                getWritableDatabase().delete("calllog", "_id = ?", new String[] {id.trim()});
            }
        }
        callsChanged();
    }

    public void deleteAllCallLogs() {
        getWritableDatabase().delete("calllog", null, null);
        callsChanged();
    }

    // Messages

    /** Stores a message of a one-to-one chat (groupId null) or of a group (number is the sender). */
    public long addMessage(String number, String groupId, String body, boolean incoming, boolean read) {
        ContentValues values = new ContentValues();
        values.put("number", normalizeNumber(number));
        values.put("groupid", groupId);
        values.put("body", body);
        values.put("date", System.currentTimeMillis());
        values.put("incoming", incoming ? 1 : 0);
        values.put("read", read ? 1 : 0);
        return getWritableDatabase().insert("messages", null, values);
    }

    /** The newest {@code limit} messages of a chat, oldest first; a group chat is found by its id. */
    public Cursor getMessages(String number, String groupId, int limit) {
        String where = groupId != null ? "groupid = ?" : "number = ? AND groupid IS NULL";
        return getReadableDatabase().rawQuery("SELECT * FROM (SELECT * FROM messages WHERE " + where
                + " ORDER BY _id DESC LIMIT ?) ORDER BY _id ASC",
                new String[] {groupId != null ? groupId : normalizeNumber(number), String.valueOf(limit)});
    }

    public void markRead(String number, String groupId) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        if (groupId != null) {
            getWritableDatabase().update("messages", values, "groupid = ?", new String[] {groupId});
        } else {
            getWritableDatabase().update("messages", values, "number = ? AND groupid IS NULL",
                    new String[] {normalizeNumber(number)});
        }
    }

    public void deleteMessage(long id) {
        getWritableDatabase().delete("messages", "_id = ?", new String[] {String.valueOf(id)});
    }

    /** Unread one-to-one messages from a number. */
    public int getUnreadCount(String number) {
        return count("SELECT COUNT(*) FROM messages WHERE number = ? AND groupid IS NULL AND incoming = 1 AND read = 0",
                normalizeNumber(number));
    }

    /** One row a chat (a number or a group) with its last message, newest first. */
    public Cursor getConversations() {
        return getReadableDatabase().rawQuery("SELECT m._id, m.number, m.groupid, g.name AS groupname, m.body, m.date"
                + " FROM messages m LEFT JOIN groups g ON g.groupid = m.groupid WHERE m._id IN"
                + " (SELECT MAX(_id) FROM messages GROUP BY IFNULL(groupid, '#' || number)) ORDER BY m._id DESC", null);
    }

    // Groups

    public void saveGroup(String groupId, String name, String[] members, int addMembers, int leaveGroup) {
        ContentValues values = new ContentValues();
        values.put("groupid", groupId);
        values.put("name", name);
        values.put("addmembers", addMembers);
        values.put("leavegroup", leaveGroup);
        getWritableDatabase().insertWithOnConflict("groups", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        addGroupMembers(groupId, members);
    }

    public String getGroupName(String groupId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM groups WHERE groupid = ?", new String[] {groupId});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void setGroupName(String groupId, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        getWritableDatabase().update("groups", values, "groupid = ?", new String[] {groupId});
    }

    public int getAddMembersPermission(String groupId) {
        return count("SELECT IFNULL(MAX(addmembers), 0) FROM groups WHERE groupid = ?", groupId);
    }

    public int getLeaveGroupPermission(String groupId) {
        return count("SELECT IFNULL(MAX(leavegroup), 0) FROM groups WHERE groupid = ?", groupId);
    }

    public void addGroupMembers(String groupId, String[] numbers) {
        for (String number : numbers) {
            ContentValues values = new ContentValues();
            values.put("groupid", groupId);
            values.put("number", normalizeNumber(number));
            getWritableDatabase().insertWithOnConflict("groupmembers", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public void removeGroupMembers(String groupId, String[] numbers) {
        for (String number : numbers) {
            getWritableDatabase().delete("groupmembers", "groupid = ? AND number = ?",
                    new String[] {groupId, normalizeNumber(number)});
        }
    }

    public String[] getGroupMembers(String groupId) {
        ArrayList<String> members = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT number FROM groupmembers WHERE groupid = ?",
                new String[] {groupId});
        while (cursor.moveToNext()) {
            members.add(cursor.getString(0));
        }
        cursor.close();
        return members.toArray(new String[members.size()]);
    }

    public void deleteGroup(String groupId) {
        getWritableDatabase().delete("groupmembers", "groupid = ?", new String[] {groupId});
        getWritableDatabase().delete("groups", "groupid = ?", new String[] {groupId});
    }

    // IM contacts and presence

    /** Adds the IM contact or updates its presence; a null name keeps the stored one. */
    public void saveImContact(String number, String name, int presenceState, String presenceNote) {
        String normalized = normalizeNumber(number);
        ContentValues values = new ContentValues();
        values.put("number", normalized);
        if (name != null) {
            values.put("name", name);
        }
        values.put("presencestate", presenceState);
        values.put("presencenote", presenceNote);
        if (getWritableDatabase().update("imcontacts", values, "number = ?", new String[] {normalized}) == 0) {
            getWritableDatabase().insert("imcontacts", null, values);
        }
    }

    /** IM contacts: _id, number, name, presencestate, presencenote, ordered by name. */
    public Cursor getImContacts() {
        return getReadableDatabase().rawQuery("SELECT * FROM imcontacts ORDER BY IFNULL(name, number)", null);
    }

    /** A group's members in getImContacts' columns; name and presence from imcontacts. */
    public Cursor getGroupContacts(String groupId) {
        return getReadableDatabase().rawQuery("SELECT m.rowid AS _id, m.number, c.name, c.presencestate, c.presencenote"
                + " FROM groupmembers m LEFT JOIN imcontacts c ON c.number = m.number WHERE m.groupid = ?", new String[] {groupId});
    }

    /** Presence 1 to 4 of an IM contact, 0 when it is none. */
    public int getPresenceStatus(String number) {
        return count("SELECT IFNULL(MAX(presencestate), 0) FROM imcontacts WHERE number = ?", normalizeNumber(number));
    }

    /** 1 when the contact is online (any presence but offline), else 0. */
    public int getOnlineState(String number) {
        int status = getPresenceStatus(number);
        return status > 0 && status < 4 ? 1 : 0;
    }

    private int count(String sql, String arg) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] {arg == null ? "" : arg});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
