/*
 * Covers the IM screens under Robolectric: IMSFragmentActivity's contact and chat pages, presence
 * selection and note editing, profile-picture upload against ProfilePictureServerStub, and the
 * people picker. setUp installs stub contacts and two IM contacts, Ann at 111 with note "at work"
 * and Bob at 222. start() stores credentials in the "MobileDialer" preferences before the activity
 * is built. Uploads run off the main thread, so upload tests poll until the picture changes, the
 * server gets bytes or a toast appears.
 */
package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.*;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stubs.*;

@RunWith(RobolectricTestRunner.class)
public class IMScreensTest {
    private Context ctx = RuntimeEnvironment.getApplication();
    private CallLogManager db = CallLogManager.getInstance(ctx);
    private ProfilePictureServerStub server;
    /**
     * Kept so presence() and the recreation test can reach the live activity.
     */
    private org.robolectric.android.controller.ActivityController<IMSFragmentActivity> controller;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts");
        db.saveImContact("111", "Ann", 1, "at work");
        db.saveImContact("222", "Bob", 2, "");
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

    private IMSFragmentActivity start(String password) {
        // commit() writes synchronously, so the activity sees these credentials when it is built;
        // the stub server accepts only ann with "secret".
        ctx.getSharedPreferences("MobileDialer", 0).edit().putString("username", "ann").putString("password", password).commit();
        controller = Robolectric.buildActivity(IMSFragmentActivity.class).setup();
        return controller.get();
    }

    private PresenceStatusFragment presence() {
        // Fragment 0 is the presence page; page() assumes fragments 1 and 2 are list pages, so
        // this order matters.
        return (PresenceStatusFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
    }

    private static ListView page(IMSFragmentActivity a, int page) {
        return ((IMSListFragment) a.getSupportFragmentManager().getFragments().get(page)).getListView();
    }

    @Test
    public void messagesTabPagesListsAndOpensChats() {
        db.addMessage("111", null, "hi", true, false);
        db.saveGroup("g1", "Team", new String[] {"111", "222"}, 1, 1);
        db.addMessage("222", "g1", "hello team", true, false);
        IMSFragmentActivity a = start("pw");
        a.rightTab.performClick();
        idle();
        // The right tab selects page 2 and turns white.
        assertEquals(2, a.viewPager.getCurrentItem());
        assertEquals(0xFFFFFFFF, a.rightTab.getCurrentTextColor());

        ListView contacts = page(a, 1);
        View ann = contacts.getChildAt(0);
        // Ann's row shows her note and one unread message; Bob has none, so his notification view
        // is gone.
        assertEquals("Ann|at work|1", text(ann, R.id.name) + "|" + text(ann, R.id.status) + "|" + text(ann, R.id.notification));
        assertEquals(View.GONE, contacts.getChildAt(1).findViewById(R.id.notification).getVisibility());
        contacts.performItemClick(ann, 0, 0);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName() + "111", chat.getComponent().getClassName() + chat.getStringExtra("number"));

        ListView chats = page(a, 2);
        View group = chats.getChildAt(0);
        assertEquals("Team: hello team", text(group, android.R.id.text1) + ": " + text(group, android.R.id.text2));
        chats.performItemClick(group, 0, 0);
        chat = shadowOf(a).getNextStartedActivity();
        // A group row opens the chat with its id, name and member numbers.
        assertEquals("g1 Team [111, 222]", chat.getStringExtra("groupid") + " " + chat.getStringExtra("groupname")
                + " " + Arrays.toString(chat.getStringArrayExtra("selectednumbers")));
    }

    @Test
    public void presenceChoiceAndNote() {
        // A one-element array so the anonymous receiver can increment it.
        int[] sent = {0};
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { if (i.hasExtra("changestatus")) sent[0]++; }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
        IMSFragmentActivity a = start("pw");
        SharedPreferences prefs = ctx.getSharedPreferences("MobileDialer", 0);
        int[] ids = {R.id.ims_status_available_chek, R.id.ims_status_busy_chek, R.id.ims_status_away_chek, R.id.ims_status_offline_chek};
        String[] values = "available busy away closed".split(" ");
        TextView current = (TextView) a.findViewById(R.id.ims_status_current_state);
        // Walks from offline to available; each click must leave exactly that box checked, store
        // its value in "presence_status", copy its label into the current-state text and set a
        // right-hand drawable.
        for (int i = 3; i >= 0; i--) {
            a.findViewById(ids[i]).performClick();
            for (int j = 0; j < 4; j++) assertEquals(i == j, ((CheckedTextView) a.findViewById(ids[j])).isChecked());
            assertEquals(values[i], prefs.getString("presence_status", ""));
            assertEquals(((TextView) a.findViewById(ids[i])).getText(), current.getText().toString());
            assertNotNull(current.getCompoundDrawables()[2]);
        }
        idle();
        // Each of the four clicks sent one changestatus broadcast.
        assertEquals(4, sent[0]);
        editNote(a, "lunch", AlertDialog.BUTTON_POSITIVE);
        editNote(a, "gone", AlertDialog.BUTTON_NEGATIVE);
        // The positive button saved "lunch"; the negative button discarded "gone", so view and
        // preference keep "lunch".
        assertEquals("lunch", text(a.getWindow().getDecorView(), R.id.ims_status_textview));
        assertEquals("lunch", prefs.getString("presence_note", ""));
    }

    private static void editNote(Activity a, String text, int button) {
        a.findViewById(R.id.ims_status_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(button).performClick();
        idle();
    }

    private ImageView upload(String password, File pic) throws Exception {
        // The server stub must be running and its URL set before the activity starts.
        server = new ProfilePictureServerStub("ann", "secret");
        PresenceStatusFragment.profilePictureUrl = server.url();
        IMSFragmentActivity a = start(password);
        ImageView owner = (ImageView) a.findViewById(R.id.ownerImage);
        // The original drawable is kept in the tag so a replacement can be detected by identity.
        owner.setTag(owner.getDrawable());
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(pic));
        pick(a, Uri.fromFile(pic));
        // Polls up to 400 times at 50 ms, about 20 seconds, until the drawable changes or any
        // toast appears.
        for (int i = 0; i < 400 && owner.getDrawable() == owner.getTag() && ShadowToast.shownToastCount() == 0; i++, idle()) {
            Thread.sleep(50);
        }
        server.stop();
        return owner;
    }

    private static void pick(IMSFragmentActivity a, Uri picture) {
        a.findViewById(R.id.upload_image).performClick();
        // Answers the picker started by the upload button with RESULT_OK and the file URI.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picture));
        idle();
    }

    @Test
    public void pictureUploadsAndShows() throws Exception {
        File pic = File.createTempFile("pic", ".png");
        ImageView owner = upload("secret", pic);
        assertArrayEquals(Files.readAllBytes(pic.toPath()), server.picture);
        // The uploaded bytes are also saved to the local profile-picture file.
        assertArrayEquals(server.picture, Files.readAllBytes(ProfilePictureUploader.getProfilePictureFile(ctx, null).toPath()));
        assertNotSame(owner.getTag(), owner.getDrawable());
    }

    @Test
    public void failedPicturesShowToastAndKeepOldOne() throws Exception {
        ImageView owner = upload("wrong", File.createTempFile("pic", ".png"));
        assertEquals(ctx.getString(R.string.ims_upload_failed), ShadowToast.getTextOfLatestToast());
        // With the wrong password the server stores nothing.
        assertNull(server.picture);
        // A content URI nothing can resolve ends in a toast and leaves the old picture.
        pick((IMSFragmentActivity) owner.getContext(), Uri.parse("content://nowhere/images/1"));
        assertEquals("Selected file path could not be resolved", ShadowToast.getTextOfLatestToast());
        assertSame(owner.getTag(), owner.getDrawable());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The public Pictures directory is swapped for a symlink to /proc/self before the next
        // upload click; its deletion must succeed, so it must exist and be empty.
        assertTrue(pictures.delete());
        Files.createSymbolicLink(pictures.toPath(), new File("/proc/self").toPath());
        owner.getRootView().findViewById(R.id.upload_image).performClick();
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("No image was selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraShotUploadsAfterRecreation() throws Exception {
        server = new ProfilePictureServerStub("ann", "secret");
        PresenceStatusFragment.profilePictureUrl = server.url();
        start("secret").findViewById(R.id.upload_image).performClick();
        // The camera path chosen at the click is where the test writes the shot.
        File shot = new File(presence().imageUri.getPath());
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(shot));
        controller.recreate();
        // After recreation a fresh fragment gets request code 100 with no data; the upload can
        // only succeed if that fragment still knows the shot's path.
        presence().onActivityResult(100, Activity.RESULT_OK, null);
        for (int i = 0; i < 400 && server.picture == null && ShadowToast.shownToastCount() == 0; i++, idle()) {
            Thread.sleep(50);
        }
        server.stop();
        assertArrayEquals(Files.readAllBytes(shot.toPath()), server.picture);
    }

    @Test
    public void peoplePickerReturnsCheckedNumbersAndName() {
        IMSPeopleSelectionActivity a = Robolectric.buildActivity(IMSPeopleSelectionActivity.class).setup().get();
        idle();
        ListView list = (ListView) a.findViewById(R.id.people_list);
        // Clicking rows 0, 1, 0 checks Ann, checks Bob, then unchecks Ann, leaving only 222.
        for (int row : new int[] {0, 1, 0}) list.getChildAt(row).performClick();
        ((EditText) a.findViewById(R.id.group_name)).setText("Friends");
        a.findViewById(R.id.done_button).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Done returns RESULT_OK with the checked numbers and the typed group name.
        assertEquals("[222] Friends", result.getStringArrayListExtra("selectednumbers") + " " + result.getStringExtra("groupname"));
    }
}
