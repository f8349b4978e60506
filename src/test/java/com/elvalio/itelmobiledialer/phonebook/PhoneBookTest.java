/*
 * Robolectric tests of the phone-book screens, run against an in-memory contacts provider that
 * setUp fills with Ann (a 5×5 photo and two numbers) and Bob (starred, one number). setUp also
 * enables IM and records every intent broadcast on the dialer GUI action in sent. Each test calls
 * start() to bring up the activity stack, then drives tabs, list rows and detail panels through
 * helpers that click and then drain the main looper. Assertions check the intents the detail
 * buttons broadcast, the activities they start and the favourite state read back through
 * ContactDataUtil.
 */
package com.elvalio.itelmobiledialer.phonebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.*;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.dialer.*;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.signalling.*;
import com.elvalio.itelmobiledialer.util.ContactDataUtil;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import javax.imageio.ImageIO;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import stubs.ContactsStub;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {
    Context ctx;
    /**
     * Contact ids returned by ContactsStub.add; tests pass them on as strings to ContactDataUtil
     * or as the "_id" extra.
     */
    long ann, bob;
    /**
     * Filled in broadcast order, so sent.get(i) is the intent from the i-th button clicked in a
     * test.
     */
    final ArrayList<Intent> sent = new ArrayList<>();
    PhoneBookContainerActivity act;
    RootActivity root;

    @Before public void setUp() throws Exception {
        // Resets the shared LocalBroadcastManager so that receivers left by earlier tests,
        // including their own sent collectors, are gone before a new one is registered.
        SIPProviderTest.newBroadcasts();
        Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts");
        ctx = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 5-pixel width is asserted later to prove that the shown photo came from the provider
        // rather than from a placeholder.
        ImageIO.write(new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        // "+1 555-0100" reaches the buttons with only its digits, as "15550100".
        ann = ContactsStub.add(ctx, "Ann", false, png.toByteArray(), "+1 555-0100", "5550199");
        bob = ContactsStub.add(ctx, "Bob", true, null, "777");
        // With IM on, the subscribed-numbers tab is visible; withImOffLastTabStillOpensContacts
        // turns it off.
        SIPProvider.getConfig().IM = true;
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { sent.add(i); }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
    }

    void start() {
        // The parent is set on the container's shadow before setup(), so root is already its
        // parent during onCreate; back presses that the container does not consume reach root,
        // which the last assertion of contactDetailsPanelAndBack relies on.
        root = Robolectric.setupActivity(RootActivity.class);
        Robolectric.setupActivity(ITelMobileDialerGUI.class);
        org.robolectric.android.controller.ActivityController<PhoneBookContainerActivity> c =
                Robolectric.buildActivity(PhoneBookContainerActivity.class);
        shadowOf(c.get()).setParent(root);
        act = c.setup().get();
    }

    void dialpad() { root.showDialer(); shadowOf(Looper.getMainLooper()).idle(); }

    void click(View v, int id) { v.findViewById(id).performClick(); shadowOf(Looper.getMainLooper()).idle(); }

    ListFragment page(int i) {
        // Index 0 clicks all_tab (labelled "Favourites"), 1 clicks subscribed_numbers_tab and 2
        // clicks favourites_tab (labelled "Contacts").
        click(act.getWindow().getDecorView(), new int[] { R.id.all_tab, R.id.subscribed_numbers_tab, R.id.favourites_tab }[i]);
        Fragment f = act.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The ViewPager adapter tags each page "android:switcher:<pager id>:<position>", so this
        // returns the list fragment at the pager's current item after the click.
        return (ListFragment) f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":"
                + ((ViewPager) act.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /**
     * Column 1 of the row's cursor is the name that the tests compare.
     */
    String row(ListFragment l, int i) { return ((Cursor) l.getListAdapter().getItem(i)).getString(1); }

    int colour(int id) { return ((TextView) act.findViewById(id)).getCurrentTextColor(); }

    ShowDetailsFragment open(ListFragment l, int i) {
        // The view argument is null and the row id is 0; only the position selects the contact.
        l.getListView().performItemClick(null, i, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (ShowDetailsFragment) act.getSupportFragmentManager().findFragmentByTag("showDetailsFragment");
    }

    @Test public void tabsOpenTheListsTheyName() {
        // An IM record for 777 is what puts Bob on the subscribed tab.
        CallLogManager.getInstance(ctx).saveImContact("777", null, 1, "here");
        start();
        assertEquals("Favourites", ((TextView) act.findViewById(R.id.all_tab)).getText().toString());
        assertEquals("Contacts", ((TextView) act.findViewById(R.id.favourites_tab)).getText().toString());
        ListFragment contacts = page(2);
        assertTrue(contacts instanceof ContactsTabFragment);
        assertEquals("Bob", row(contacts, 1));
        // The selected tab's text turns white while the others stay black.
        assertEquals(Color.WHITE, colour(R.id.favourites_tab));
        assertEquals(Color.BLACK, colour(R.id.all_tab));
        ListFragment favourites = page(0);
        assertEquals(1, favourites.getListAdapter().getCount());
        assertEquals("Bob", row(favourites, 0));
        assertEquals(Color.WHITE, colour(R.id.all_tab));
        ListFragment subscribed = page(1);
        assertTrue(subscribed instanceof SubscribedTabFragment);
        assertEquals(Color.WHITE, colour(R.id.subscribed_numbers_tab));
        assertEquals("Bob", row(subscribed, 0));
        // Bob has one number, so his details list has one row.
        assertEquals(1, open(subscribed, 0).phoneList.getCount());
    }

    @Test public void withImOffLastTabStillOpensContacts() {
        SIPProvider.getConfig().IM = false;
        start();
        assertEquals(View.GONE, act.findViewById(R.id.subscribed_numbers_tab).getVisibility());
        assertTrue(page(2) instanceof ContactsTabFragment);
        assertEquals(Color.WHITE, colour(R.id.favourites_tab));
    }

    /**
     * The details fragment pushed by a list click: its photo, the call, SMS and IM buttons, and
     * how back presses and the dialpad unwind it.
     */
    @Test public void contactDetailsPanelAndBack() {
        start();
        ShowDetailsFragment d = open(page(2), 0);
        View v = d.getView();
        assertEquals("Ann", ((TextView) v.findViewById(R.id.display_name)).getText().toString());
        ImageView photo = v.findViewById(R.id.contact_image);
        assertEquals(5, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        int[] buttons = { R.id.call_button, R.id.sms_button, R.id.ims_button };
        String[] actions = { "startcall", "startsms", "startims" };
        for (int i = 0; i < 3; i++) {
            // Clicking row 0 and then row 1 leaves the options layout open with Ann's first number
            // chosen; each pass then sends it under a different extra key.
            d.phoneList.performItemClick(null, 0, 0);
            d.phoneList.performItemClick(null, 1, 1);
            assertEquals(View.VISIBLE, d.optionsLayout.getVisibility());
            click(v, buttons[i]);
            assertEquals("15550100", sent.get(i).getStringExtra(actions[i]));
        }
        // Besides broadcasting, the IM and SMS buttons start two activities: the chat screen, with
        // a "number" extra, and an ACTION_SENDTO intent with an smsto: URI.
        Intent chat = shadowOf(act.getApplication()).getNextStartedActivity(), sms = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName() + " 15550100", chat.getComponent().getClassName() + " " + chat.getStringExtra("number"));
        assertEquals(Intent.ACTION_SENDTO + " smsto:15550100", sms.getAction() + " " + sms.getDataString());
        d.phoneList.performItemClick(null, 1, 1);
        dialpad();
        // Showing the dialpad closes the open options.
        assertEquals(View.GONE, d.optionsLayout.getVisibility());
        d.phoneList.performItemClick(null, 1, 1);
        // The first back press only closes the options, the second pops the details fragment, and
        // the third finishes root.
        act.onBackPressed();
        assertEquals(View.GONE, d.optionsLayout.getVisibility());
        act.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(act.getSupportFragmentManager().findFragmentByTag("showDetailsFragment"));
        act.onBackPressed();
        assertTrue(root.isFinishing());
    }

    @Test public void fixedPaneShowsEachContactAndTabsRefresh() {
        start();
        // Adding a container with the showdetails_fragment id gives the two-pane layout, so list
        // clicks refill this fixed fragment instead of pushing a tagged one.
        FrameLayout pane = new FrameLayout(act);
        pane.setId(R.id.showdetails_fragment);
        ((ViewGroup) act.findViewById(android.R.id.content)).addView(pane);
        ShowDetailsFragment d = new ShowDetailsFragment();
        act.getSupportFragmentManager().beginTransaction().add(R.id.showdetails_fragment, d).commit();
        act.getSupportFragmentManager().executePendingTransactions();
        ListFragment contacts = page(2);
        ImageView photo = d.getView().findViewById(R.id.contact_image);
        contacts.getListView().performItemClick(null, 0, 0);
        assertEquals(5, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        contacts.getListView().performItemClick(null, 1, 0);
        // Bob has no photo, so the pane shows the pic_phonebook_no_image resource.
        assertEquals(R.drawable.pic_phonebook_no_image, shadowOf(photo.getDrawable()).getCreatedFromResId());
        assertTrue(page(1) instanceof SubscribedTabFragment);
        // The pane last showed Bob, so this unstars him; the favourites count of 0 at the end
        // comes from that.
        click(d.getView(), R.id.fav);
        // Cy is added after the lists exist; the count of 3 shows that the contacts tab requeries
        // when it is shown again.
        ContactsStub.add(ctx, "Cy", false, null, "888");
        assertEquals(3, page(2).getListAdapter().getCount());
        page(1);
        assertEquals(0, page(0).getListAdapter().getCount());
    }

    @Test public void starMakesFavourite() {
        start();
        click(open(page(2), 0).getView(), R.id.fav);
        assertTrue(ContactDataUtil.isFavourite(ctx, "" + ann));
        // Pops the details fragment so that the favourites tab can be opened again.
        act.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann", row(page(0), 0));
    }

    /**
     * ShowDetailsActivity is launched on its own, with "name" and "_id" extras, instead of inside
     * the container.
     */
    @Test public void detailsActivityCallsAndCloses() {
        Intent i = new Intent(ctx, ShowDetailsActivity.class).putExtra("name", "Bob").putExtra("_id", bob);
        ShowDetailsActivity a = Robolectric.buildActivity(ShowDetailsActivity.class, i).setup().get();
        assertEquals("Bob", ((TextView) a.findViewById(R.id.display_name)).getText().toString());
        // Bob has no photo, yet some drawable is still set.
        assertNotNull(((ImageView) a.findViewById(R.id.contact_image)).getDrawable());
        // Bob starts out starred, so this click clears the star.
        click(a.getWindow().getDecorView(), R.id.fav);
        assertFalse(ContactDataUtil.isFavourite(ctx, "" + bob));
        a.phoneNumberList.performItemClick(null, 0, 0);
        // With a number selected, back is used up closing the options and does not finish the
        // activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.phoneNumberList.performItemClick(null, 0, 0);
        click(a.getWindow().getDecorView(), R.id.call_button);
        assertEquals("777", sent.get(0).getStringExtra("startcall"));
        assertTrue(a.isFinishing());
        // A fresh details activity finishes once the dialpad is shown through a new RootActivity.
        a = Robolectric.buildActivity(ShowDetailsActivity.class, i).setup().get();
        root = Robolectric.setupActivity(RootActivity.class);
        dialpad();
        assertTrue(a.isFinishing());
    }
}
