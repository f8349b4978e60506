/*
 * Robolectric tests of the mobile top-up screens against TopUpServerStub, attached to the app
 * context by server.use, for user alice with a balance of 100. open() starts MobileTopUpActivity
 * and waits for the operator catalogue to fill the spinner. next() waits for the activity that
 * main starts, pauses main's controller and builds the new activity from that intent. Because the
 * server answers on its own thread, waitFor sleeps in real time as well as idling the main looper.
 */
package com.elvalio.itelmobiledialer.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ContactsStub;
import stubs.TopUpServerStub;

@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    private TopUpServerStub server;
    private ActivityController<MobileTopUpActivity> tab;
    private MobileTopUpActivity main;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts");
        Context ctx = RuntimeEnvironment.getApplication();
        server = new TopUpServerStub();
        server.use(ctx);
        // The "username" preference names the account the screens act for, matching the balance
        // set below.
        ctx.getSharedPreferences("MobileDialer", 0).edit().putString("username", "alice").commit();
        server.setBalance("alice", 100);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s, each followed by running the main looper's
        // pending work; the final assert fails if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void open() throws Exception {
        tab = Robolectric.buildActivity(MobileTopUpActivity.class).setup();
        main = tab.get();
        waitFor(() -> main.operatorSpinner.getCount() > 0);
    }

    private static String info(Activity screen) {
        return ((TextView) screen.findViewById(R.id.info)).getText().toString();
    }

    /**
     * The resource id that a view's background was created from, used to check status icons.
     */
    private static int image(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private <T extends Activity> ActivityController<T> next(Class<T> type) throws Exception {
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        tab.pause();
        return Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void openingListsCatalogAndShowsLinkUp() throws Exception {
        open();
        assertEquals(2, main.operatorSpinner.getCount());
        assertEquals("Alpha", main.operatorSpinner.getItemAtPosition(0).toString());
        assertEquals("Postpaid", main.subSpinner.getItemAtPosition(1).toString());
        // The link icon changes to the active drawable once the connection is up.
        waitFor(() -> image(main.findViewById(R.id.registration_status)) == R.drawable.active);
    }

    @Test
    public void noServerToastsAndCloses() throws Exception {
        // With the server closed before the activity starts, it shows a toast and finishes.
        server.close();
        main = Robolectric.buildActivity(MobileTopUpActivity.class).setup().get();
        waitFor(() -> main.isFinishing() && "Not connected to the server".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Enters an amount, confirms it on ConfirmTopUpActivity and waits for the result text, then
     * pauses the confirm screen and resumes main so that the next call starts from the main tab.
     */
    private void topUp(String amount, String result) throws Exception {
        main.amountInput.setText(amount);
        main.findViewById(R.id.mtu_topup).performClick();
        ActivityController<ConfirmTopUpActivity> confirm = next(ConfirmTopUpActivity.class);
        // Alpha is the first operator and is selected by default.
        assertEquals("Top up " + amount + " on Alpha?", info(confirm.get()));
        confirm.get().findViewById(R.id.mtu_confirm).performClick();
        waitFor(() -> info(confirm.get()).equals(result));
        confirm.pause();
        tab.resume();
    }

    @Test
    public void topUpIsConfirmedAndLowersBalance() throws Exception {
        open();
        // 100 − 30 leaves 70; 500 is more than 70, so it fails and the balance stays 70.
        topUp("30", "Top-up of 30 done, balance 70");
        topUp("500", "Top-up of 500 failed, balance 70");
    }

    @Test
    public void balanceOfChosenOperator() throws Exception {
        open();
        // Beta, the second operator, reports the same balance of 100.
        main.operatorSpinner.setSelection(1);
        main.findViewById(R.id.mtu_balance).performClick();
        waitFor(() -> info(main).equals("Beta: balance 100"));
    }

    @Test
    public void logListsChosenStatusesUnderDayHeaders() throws Exception {
        long now = System.currentTimeMillis();
        // Records of amount, status and time: 20 with status 0 one day (86400000 ms) earlier, then
        // 30 and 40 with statuses 1 and 2 now.
        server.record("alice", "20", 0, now - 86400000L);
        server.record("alice", "30", 1, now);
        server.record("alice", "40", 2, now);
        open();
        main.findViewById(R.id.mtu_log).performClick();
        TopUpLogReportActivity log = next(TopUpLogReportActivity.class).get();
        ((CheckBox) log.findViewById(R.id.mtu_success)).setChecked(true);
        ((CheckBox) log.findViewById(R.id.mtu_failure)).setChecked(true);
        log.findViewById(R.id.mtu_show).performClick();
        ListView list = (ListView) log.findViewById(R.id.mtu_log_list);
        waitFor(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        // Four rows: two day headers (view type 1, such as position 2) and two records. Row 1 is
        // the 30 success; row 3 sits under the other day, so it is the earlier status-0 record and
        // shows the failure icon, and the status-2 record is not listed.
        assertEquals(4, rows.getCount());
        assertEquals(1, rows.getItemViewType(2));
        assertEquals("Amount: 30", ((TextView) rows.getView(1, null, list).findViewById(R.id.pcl_duration)).getText().toString());
        assertEquals(R.drawable.ic_mtu_success, image(rows.getView(1, null, list).findViewById(R.id.pcl_type)));
        assertEquals(R.drawable.ic_mtu_failure, image(rows.getView(3, null, list).findViewById(R.id.pcl_type)));

        // The request count is saved to show that an empty status choice sends nothing.
        int sent = server.requests;
        ((CheckBox) log.findViewById(R.id.mtu_success)).setChecked(false);
        ((CheckBox) log.findViewById(R.id.mtu_failure)).setChecked(false);
        log.findViewById(R.id.mtu_show).performClick();
        waitFor(() -> "Choose at least one status".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(sent, server.requests);
    }

    @Test
    public void droppedLinkToasts() throws Exception {
        open();
        // Dropping the link shows a toast and switches the link icon to inactive.
        server.drop();
        waitFor(() -> "The connection to the server was closed".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> image(main.findViewById(R.id.registration_status)) == R.drawable.inactive);
    }
}
