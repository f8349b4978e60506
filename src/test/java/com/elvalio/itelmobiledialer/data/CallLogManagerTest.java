/*
 * Checks the shared CallLogManager store under Robolectric. It covers call-log paging, filtering
 * and deletion, unread counts for one-to-one messages, group records and IM presence. Each test
 * writes through the store and reads the result back through its cursors or getters. The store
 * comes from getInstance with the test application context, fetched fresh before every test in
 * open().
 */
package com.elvalio.itelmobiledialer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallLogManagerTest {

    private CallLogManager store;

    @Before
    public void open() {
        store = CallLogManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Joins the "number" column of every row with single spaces, trims the trailing one and closes
     * the cursor, so the caller must not reuse it; an empty cursor gives "".
     */
    private static String numbers(Cursor cursor) {
        StringBuilder text = new StringBuilder();
        while (cursor.moveToNext()) {
            text.append(cursor.getString(cursor.getColumnIndex("number"))).append(' ');
        }
        cursor.close();
        return text.toString().trim();
    }

    @Test
    public void callLogPagesNewestFirstByTypeAndDeletesListedIds() {
        // Stored numbers lose dashes and spaces: "555-01" reads back as "55501" and "+1 55503" as
        // "+155503".
        long first = store.addCall("555-01", 1000, 5, 2);
        store.addCall("55502", 3000, 0, 0);
        long third = store.addCall("+1 55503", 2000, 9, 2);
        // -1 applies no type filter, and rows come newest first by the second addCall argument;
        // the limit of 2 keeps 3000 and 2000 and drops the 1000 row.
        assertEquals("55502 +155503", numbers(store.getCallLogs(-1, 2)));
        // Filter 2 keeps only the first and third calls, the two added with 2 as their last
        // argument, ordered 2000 before 1000.
        assertEquals("+155503 55501", numbers(store.getCallLogs(2, 50)));
        // deleteCallLogs takes the row ids returned by addCall, joined with commas.
        store.deleteCallLogs(first + "," + third);
        assertEquals("55502", numbers(store.getCallLogs(-1, 50)));
        store.deleteAllCallLogs();
        assertEquals(0, store.getCallLogs(-1, 50).getCount());
    }

    @Test
    public void unreadCountsOnlyIncomingOneToOneMessagesUntilRead() {
        store.addMessage("777", null, "hi", true, false);
        store.addMessage("777", null, "me", false, true);
        store.addMessage("777", "g1", "in group", true, false);
        // The lookup "7-7-7" matches "777", so getUnreadCount normalizes its argument; of the
        // three rows only the first, with no group id, counts.
        assertEquals(1, store.getUnreadCount("7-7-7"));
        store.markRead("777", null);
        assertEquals(0, store.getUnreadCount("777"));
        // A null number yields 0 rather than failing.
        assertEquals(0, store.getUnreadCount(null));
        // A null group selects the two one-to-one rows; naming "g1" with a null number selects
        // only the group row.
        assertEquals(2, store.getMessages("777", null, 50).getCount());
        assertEquals(1, store.getMessages(null, "g1", 50).getCount());
    }

    @Test
    public void groupPermissionsAndMembers() {
        store.saveGroup("g1", "Team", new String[] {"1", "2"}, 1, 0);
        // The two trailing saveGroup values come back as the add-members and leave permissions; an
        // unknown group reads 0.
        assertEquals(1, store.getAddMembersPermission("g1"));
        assertEquals(0, store.getLeaveGroupPermission("g1"));
        assertEquals(0, store.getAddMembersPermission("none"));
        store.removeGroupMembers("g1", new String[] {"1"});
        assertEquals("2", store.getGroupMembers("g1")[0]);
        store.setGroupName("g1", "Crew");
        assertEquals("Crew", store.getGroupName("g1"));
        store.deleteGroup("g1");
        assertNull(store.getGroupName("g1"));
    }

    @Test
    public void nullNumberIsAcceptedAndPresenceDecidesOnlineState() {
        assertNull(store.normalizeNumber(null));
        assertEquals(0, store.getOnlineState(null));
        store.saveImContact("888", "Ann", 3, "out");
        assertEquals(1, store.getOnlineState("888"));
        // Saving the same number again overwrites the earlier entry, and a null name is accepted.
        store.saveImContact("888", null, 4, "");
        assertEquals(0, store.getOnlineState("888"));
        assertEquals(4, store.getPresenceStatus("888"));
    }
}
