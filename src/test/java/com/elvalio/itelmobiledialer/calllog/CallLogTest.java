/*
 * Robolectric tests of the call log screen. Each test fills CallLogManager with calls, starts
 * CallLogActivity inside a RootActivity and checks its three pages through their list views.
 * settle() and until() pump the main looper and wait for loaders, since the lists fill
 * asynchronously. Rows are read by child index, so the assertions depend on the list's
 * newest-first order.
 */
package com.elvalio.itelmobiledialer.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.ContactsStub;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
    private Context ctx;
    private CallLogManager db;
    private CallLogActivity act;

    @Before
    public void setUp() {
        // Puts the contacts stub in place of the system contacts provider, so name and photo
        // lookups see only what a test adds.
        Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts");
        ctx = RuntimeEnvironment.getApplication();
        db = CallLogManager.getInstance(ctx);
    }

    private void start() {
        ActivityController<CallLogActivity> controller = Robolectric.buildActivity(CallLogActivity.class);
        // The parent is set before setup(), which runs the activity's create and resume steps.
        shadowOf(controller.get()).setParent(Robolectric.buildActivity(RootActivity.class).setup().get());
        act = controller.setup().get();
        settle();
    }

    // Until the loaders are done and the lists laid out
    private void settle() {
        // Ends after three rounds in a row with no running loader on any of the three pages, or
        // after 1000 rounds; a busy round resets the count to zero.
        for (int quiet = 0, i = 0; quiet < 3 && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean busy = false;
            for (int page = 0; page < 3; page++) {
                busy |= act.page(page).getLoaderManager().hasRunningLoaders();
            }
            quiet = busy ? 0 : quiet + 1;
            // While a loader runs, sleeps 5 ms so its background thread can make progress.
            LockSupport.parkNanos(busy ? 5000000 : 0);
        }
    }

    // A reload after a change starts behind the loader manager's back: wait for its result
    private void until(int count) {
        // Tries up to 200 rounds of a 20 ms sleep plus settle(). The assert after the loop makes a
        // timeout fail with the count actually reached.
        for (int i = 0; i < 200 && act.callLogFragment.listView.getCount() != count; i++) {
            LockSupport.parkNanos(20000000);
            settle();
        }
        assertEquals(count, act.callLogFragment.listView.getCount());
    }

    private View row(int i) {
        return act.callLogFragment.listView.getChildAt(i);
    }

    private String text(int row, int id) {
        return ((TextView) row(row).findViewById(id)).getText().toString();
    }

    private int resId(int row, int id) {
        ImageView image = (ImageView) row(row).findViewById(id);
        // The type icon is set as the view's background and the others as its drawable; either
        // way, the resource it was built from is compared.
        return shadowOf(id == R.id.pcl_type ? image.getBackground() : image.getDrawable()).getCreatedFromResId();
    }

    private static List<Integer> types(CallLogPage page) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < page.listView.getCount(); i++) {
            // Column 4 of each row's cursor is read as the call type passed to addCall.
            types.add(((Cursor) page.listView.getItemAtPosition(i)).getInt(4));
        }
        return types;
    }

    private void click(int id) {
        act.findViewById(id).performClick();
        settle();
    }

    @Test
    public void listsNewestFirstWithDaysNamesAndPhotos() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContactsStub.add(ctx, "Ann", false, png.toByteArray(), "555");
        long now = System.currentTimeMillis();
        // addCall takes number, time, duration in seconds and type. As the assertions below show,
        // type 0 is outgoing and type 2 is missed.
        db.addCall("999", now - 86400000L, 7, 2);
        db.addCall("555", now, 65, 0);
        db.addCall("777", 1583409600000L, 3723, 1);
        db.addCall("555", now - 1, 1, 1);
        start();
        // Newest first: both calls to 555 are today, so only row 0 shows the day header and row 1
        // hides it.
        assertEquals("Today", text(0, R.id.header));
        assertEquals("Ann", text(0, R.id.pcl_name));
        assertEquals("555", text(0, R.id.pcl_number));
        // Style 3 is DateFormat.SHORT.
        assertEquals(DateFormat.getTimeInstance(3).format(new Date(now)), text(0, R.id.pcl_time));
        assertEquals("1:05", text(0, R.id.pcl_duration));
        assertEquals(android.R.drawable.sym_call_outgoing, resId(0, R.id.pcl_type));
        assertNotEquals(R.drawable.pic_phonebook_no_image, resId(0, R.id.contact_image));
        assertEquals(View.GONE, row(1).findViewById(R.id.header_spec).getVisibility());
        assertEquals("Yesterday", text(2, R.id.header));
        assertEquals("999", text(2, R.id.pcl_name));
        // 999 has no contact, so the number takes the name line and the number line reads Unknown.
        assertEquals("Unknown", text(2, R.id.pcl_number));
        assertEquals(android.R.drawable.sym_call_missed, resId(2, R.id.pcl_type));
        assertEquals(R.drawable.pic_phonebook_no_image, resId(2, R.id.contact_image));
        assertEquals("05, Mar 2020", text(3, R.id.header));
    }

    @Test
    public void loadsFiftyRowsAPage() {
        for (int i = 0; i < 60; i++) {
            db.addCall("1" + i, 1000L * i, 1, 1);
        }
        start();
        ListView list = act.callLogFragment.listView;
        // Only the first 50 rows load; selecting the last one pulls in the remaining 10.
        assertEquals(50, list.getCount());
        list.setSelection(49);
        until(60);
    }

    @Test
    public void missedAndOutgoingPagesShowTheirType() {
        for (int type = 0; type < 4; type++) {
            db.addCall("2" + type, 1000L * type, 1, type);
            db.addCall("3" + type, 1000L * type, 1, type);
        }
        start();
        // Each type is added twice, giving two rows per filtered page: type 2 on the missed page
        // and type 0 on the other.
        assertEquals(List.of(2, 2), types(act.listFragment));
        assertEquals(List.of(0, 0), types(act.otherFragment));
    }

    @Test
    public void tapCallsTheNumberThroughRootActivity() {
        db.addCall("+44 20 7946", 1000L, 1, 0);
        start();
        List<String> calls = new ArrayList<>();
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                calls.add(intent.getStringExtra("startcall"));
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
        row(0).findViewById(R.id.log_item).performClick();
        settle();
        // Spaces are stripped before the number goes out as the startcall extra of the local
        // broadcast.
        assertEquals(List.of("+44207946"), calls);
    }

    @Test
    public void deletesOneCheckedOrAll() {
        for (int i = 0; i < 5; i++) {
            db.addCall("4" + i, 1000L * i, 1, 1);
        }
        start();
        // Newest first, the top row is 44; the dialog's first item deletes it, leaving 43 on top.
        row(0).findViewById(R.id.log_item).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        until(4);
        assertEquals("43", text(0, R.id.pcl_name));
        click(R.id.delete_call_log);
        // In edit mode, ticking rows 0 and 2 marks 43 and 41, so 42 and 40 remain.
        row(0).findViewById(R.id.log_item).performClick();
        row(2).findViewById(R.id.log_item).performClick();
        click(R.id.take_action);
        until(2);
        assertEquals("42", text(0, R.id.pcl_name));
        assertEquals("40", text(1, R.id.pcl_name));
        click(R.id.delete_call_log);
        click(R.id.edit_option_select_all);
        click(R.id.take_action);
        until(0);
        // With the list empty, pressing delete again is expected to leave edit mode off.
        click(R.id.delete_call_log);
        assertFalse(act.callLogFragment.editMode);
    }

    @Test
    public void tabStripFollowsPageAndLeavingEndsEditMode() {
        db.addCall("5", 1000L, 1, 2);
        start();
        click(R.id.delete_call_log);
        assertTrue(act.callLogFragment.editMode);
        // Switching page ends edit mode; the selected tab's text turns white and the others turn
        // black.
        click(R.id.middleTab);
        assertFalse(act.callLogFragment.editMode);
        assertEquals(1, act.viewPager.getCurrentItem());
        assertEquals(0xFFFFFFFF, act.middleTab.getCurrentTextColor());
        assertEquals(0xFF000000, act.leftTab.getCurrentTextColor());
        act.viewPager.setCurrentItem(2);
        assertEquals(0xFFFFFFFF, act.rightTab.getCurrentTextColor());
    }
}
