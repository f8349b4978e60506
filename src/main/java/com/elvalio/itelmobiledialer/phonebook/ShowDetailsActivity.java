/*
 * Full-screen contact details screen. It reads the name, id and lookup key from the launching
 * intent and shows the contact's photo, favourite star and phone numbers. Call, SMS or IM requests
 * go to the dialer as a local broadcast, and then the screen finishes. The photo is scaled to
 * screen width and cropped around its centre to a 160dp strip. Dragging down widens the crop step
 * by step, and lifting the finger restores the first crop; touches reach onScroll through the
 * GestureDetector fed by onTouchEvent.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactDataUtil;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own gesture listener. Only onScroll changes state; the other callbacks just consume
 * events.
 */
public class ShowDetailsActivity extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener {
    ListView phoneNumberList;
    private ImageButton favButton = null;
    private GestureDetector gestureDetector;
    private String name = null;
    private String lookupKey = null;
    private float screenWidth;
    private float screenHeight;
    /**
     * Boxed. onCreate sets it from the intent with -1 as the default, and it is turned into a
     * string for the ContactDataUtil calls.
     */
    Long contactId = null;

    private ImageView contactImage;
    private float imageHeight;
    /**
     * Number of pixels cut from both the top and the bottom of fullImage. onScroll lowers it and
     * onTouchEvent resets it.
     */
    private int scrollOffset;

    /**
     * Raw number to act on. onClick strips it to digits before broadcasting.
     */
    String phoneNumber = "";
    LinearLayout optionsLayout = null;
    private LinearLayout detailsLayout = null;
    private ImageButton callButton = null;
    private ImageButton smsButton = null;
    private ImageButton imsButton = null;
    private Handler handler;

    private Bitmap fullImage = null;
    private Bitmap croppedImage = null;

    /**
     * Set by onScroll so that the next ACTION_UP knows to restore the crop.
     */
    private boolean scrolled = false;

    /**
     * Multiplies dp by densityDpi / 160. At densityDpi 320, 160dp gives 320px. Results below 1 are
     * raised to 1.
     */
    private static float dpToPx(float dp, Context context) {
        float px = context.getResources().getDisplayMetrics().densityDpi / 160f;
        px *= dp;
        return px < 1 ? 1 : px;
    }

    /**
     * Any exception from the lookup is logged and treated as not favourite, so the star shows off.
     */
    final void updateFavButton() {
        boolean isFav = false;
        try {
            isFav = ContactDataUtil.isFavourite(this, contactId + "");
        } catch (Exception e) {
            Log.e("ShowDetailsActivity", "Could not load favourite data. cause (" + e.getMessage() + ")");
        }
        if (isFav) {
            favButton.setBackgroundResource(android.R.drawable.btn_star_big_on);
        } else {
            favButton.setBackgroundResource(android.R.drawable.btn_star_big_off);
        }
    }

    /**
     * Sends the number, under the given extra key, to in-process receivers of the dialer GUI
     * action. The key names the action: startcall, startsms or startims.
     */
    private void broadcastAction(String type, String number) {
        Intent dialpadIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        dialpadIntent.putExtra(type, number);
        LocalBroadcastManager.getInstance(this).sendBroadcast(dialpadIntent);
    }

    /**
     * The first Back only hides the options panel and makes the number list clickable again; a
     * second Back leaves the screen.
     */
    @Override public void onBackPressed() {
        if (optionsLayout.getVisibility() == View.VISIBLE) {
            optionsLayout.setVisibility(View.GONE);
            phoneNumberList.setClickable(true);

        } else {
            super.onBackPressed();
        }
    }

    @Override public void onClick(View view) {
        // Every non-digit is removed, e.g. "+44 20-1234" becomes "44201234". The stripped value
        // stays in the field.
        phoneNumber = phoneNumber.replaceAll("\\D", "");
        switch (view.getId()) {
            case R.id.call_button:
                broadcastAction("startcall", phoneNumber);
                // Each of the three actions closes this screen right after its broadcast.
                finish();
                Log.d("Call", phoneNumber);
                break;
            case R.id.sms_button:
                broadcastAction("startsms", phoneNumber);
                finish();
                Log.d("Call", phoneNumber);
                break;
            case R.id.ims_button:
                broadcastAction("startims", phoneNumber);
                finish();
                Log.d("Call", phoneNumber);
                break;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonebook_show_details);
        handler = new Handler(getMainLooper());
        name = getIntent().getStringExtra("name");
        // Missing extras give -1 for the id and null for the name and lookup key.
        contactId = getIntent().getLongExtra("_id", -1);
        lookupKey = getIntent().getStringExtra("lookup");

        optionsLayout = (LinearLayout) findViewById(R.id.show_options_layout);

        // The three action buttons sit inside optionsLayout, which starts hidden.
        callButton = (ImageButton) optionsLayout.findViewById(R.id.call_button);
        callButton.setOnClickListener(this);
        smsButton = (ImageButton) optionsLayout.findViewById(R.id.sms_button);
        smsButton.setOnClickListener(this);
        imsButton = (ImageButton) optionsLayout.findViewById(R.id.ims_button);
        imsButton.setOnClickListener(this);
        optionsLayout.setVisibility(View.GONE);
        detailsLayout = (LinearLayout) findViewById(R.id.show_details);

        // Registered here and unregistered in onDestroy. The receiver is a DialpadReceiver built
        // around this activity.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(dialpadReceiver,
                        new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

        favButton = (ImageButton) findViewById(R.id.fav);
        favButton.setOnClickListener(new FavButtonClickListener(this));
        updateFavButton();
        ArrayList phoneNumbers = ContactDataUtil.getPhoneNumbers(this, contactId + "");

        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // Display.getSize exists from API 13; older releases use the width and height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        gestureDetector = new GestureDetector(this, this);

        contactImage = (ImageView) findViewById(R.id.contact_image);
        contactImage.setMinimumHeight((int) dpToPx(160, this));

        Uri uri = ContactDataUtil.getPhotoUri(this, contactId);
        // Without a photo URI, the bundled placeholder is decoded instead.
        if (uri == null) {
            fullImage = BitmapFactory
                    .decodeResource(getResources(), R.drawable.pic_phonebook_no_image);
        } else {
            // If the stream cannot be opened, the error is printed and buf stays null. A decode
            // that yields null falls back to the placeholder below.
            BufferedInputStream buf = null;
            try {
                buf = new BufferedInputStream(getContentResolver().openInputStream(uri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            fullImage = BitmapFactory.decodeStream(buf);
            try {
                if (buf != null) buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fullImage == null) {
                fullImage = BitmapFactory
                        .decodeResource(getResources(), R.drawable.pic_phonebook_no_image);
            }
        }

        // Scale the photo up to the screen width, then crop it vertically around its centre
        float ratio = 1;
        // Narrower photos are scaled up to screen width. Wider ones keep ratio 1, so
        // createScaledBitmap still sets their width to the screen width while their height stays
        // the same. Example: a 540x600 photo on a 1080-wide screen gives ratio 2 and a 1080x1200
        // bitmap.
        if (fullImage.getWidth() < screenWidth) {
            ratio = screenWidth / fullImage.getWidth();
        }
        imageHeight = ratio * fullImage.getHeight();
        fullImage = Bitmap.createScaledBitmap(fullImage, (int) screenWidth, (int) imageHeight, false);
        // Half of the height beyond 160dp is cut from each side. With imageHeight 1200 and 160dp =
        // 320px, the offset is 440 and the crop is 1200 - 880 = 320px tall. A photo shorter than
        // 160dp gets offset 0 and is shown whole.
        scrollOffset = (int) ((imageHeight - dpToPx(160, this)) / 2);
        if (scrollOffset <= 0) {
            scrollOffset = 0;
        }
        // croppedImage is kept so that onTouchEvent can bring back this initial crop without
        // cutting it again.
        croppedImage = Bitmap.createBitmap(fullImage, 0, scrollOffset, fullImage.getWidth(),
                fullImage.getHeight() - 2 * scrollOffset);
        contactImage.setImageBitmap(croppedImage);

        TextView displayName = (TextView) findViewById(R.id.display_name);
        phoneNumberList = (ListView) findViewById(R.id.phoneno);
        displayName.setText(name);
        phoneNumberList.setAdapter(new PhoneNumberAdapter(this, this, phoneNumbers));
    }

    @Override protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
        super.onDestroy();
    }

    /**
     * Created at field initialisation, so it exists before onCreate registers it.
     */
    private BroadcastReceiver dialpadReceiver = new DialpadReceiver(this);

    @Override public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override public void onLongPress(MotionEvent e) {

    }

    @Override protected void onResume() {
        super.onResume();
        ActivityTracker.activityResumed();
    }

    /**
     * GestureDetector reports distanceY as the previous Y minus the current Y, so a negative value
     * means the finger moved down. Each such event lowers the offset by 5dp (10px at densityDpi
     * 320) and grows the crop by twice that. It stops once less than one step remains, which keeps
     * the crop's top at or below zero offset, never negative.
     */
    @Override public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        scrolled = true;

        int amount = (int) dpToPx(5, this);

        // Reveal more of the photo while the user drags downwards
        if (distanceY < 0 && scrollOffset >= amount) {
            scrollOffset -= amount;
            // Each step cuts a new bitmap from fullImage; croppedImage itself is left unchanged.
            contactImage.setImageBitmap(Bitmap.createBitmap(fullImage, 0, scrollOffset,
                    fullImage.getWidth(), fullImage.getHeight() - 2 * scrollOffset));
        }

        return true;
    }

    @Override public void onShowPress(MotionEvent e) {

    }

    @Override public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    /**
     * Activity.onTouchEvent only receives touches that no view consumed. On lift, the offset is
     * recomputed with the same formula as onCreate and the first crop is shown again, but only
     * after a drag. Every event, including ACTION_UP, is then passed to the detector.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d("Debug", "on Up");
            // Restore the original crop once the finger is lifted
            if (scrolled) {
                scrolled = false;
                scrollOffset = (int) ((imageHeight - dpToPx(160, this)) / 2);
                contactImage.setImageBitmap(croppedImage);
            }
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * onUserLeaveHint runs when the user leaves by choice, e.g. by pressing Home. The leave is
     * reported to ActivityTracker, paired with activityResumed in onResume.
     */
    @Override protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        ActivityTracker.activityLeaving();
    }
}
