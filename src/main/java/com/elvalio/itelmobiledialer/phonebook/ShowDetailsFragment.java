/*
 * Shows contact details as a fragment inside PhoneBookContainerActivity, either beside the list or
 * in its place. Contact data comes from the fragment arguments or, after recreation, from the
 * bundle saved under "dataKey". showContact later swaps in another contact on the same view. The
 * call, SMS and IM buttons send a local broadcast and hide the options panel, and the photo is
 * handed to a ParallaxScrollView after each load.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.ParallaxScrollView;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactDataUtil;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.util.ArrayList;

public class ShowDetailsFragment extends Fragment implements View.OnClickListener {
    ListView phoneList;

    private Handler handler;

    /**
     * Static, so the value is shared by every instance and reflects whichever instance last ran
     * onCreateView.
     */
    public static boolean noContactData = false;
    /**
     * Static and shared. In this code only showContact writes it, setting it to true.
     */
    public static boolean detailsUpdated = false;

    /**
     * The bundle being shown. onSaveInstanceState saves it so a recreated fragment can restore it.
     */
    private Bundle args;

    private ImageButton favButton = null;
    private String name = null;
    Long contactId = null;

    String phoneNumber = "";
    LinearLayout optionsLayout = null;
    private ImageButton callButton = null;
    ImageButton smsButton = null;
    ImageButton imsButton = null;
    ParallaxScrollView scrollView;
    private Bitmap photo = null;
    private View rootView;

    private TextView nameText;
    private ImageView contactImage;

    private BroadcastReceiver dialpadReceiver = new FragmentDialpadReceiver(this);

    /**
     * A failed lookup is logged and leaves the star off. contactId is passed as a string, which is
     * "null" if no contact was loaded.
     */
    final void updateFavButton() {
        boolean isFav = false;
        try {
            isFav = ContactDataUtil.isFavourite(getActivity(), contactId + "");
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
     * Sends the number, under an extra key that names the action, to in-process receivers of the
     * dialer GUI action.
     */
    private void broadcastAction(String type, String number) {
        Intent dialpadIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        dialpadIntent.putExtra(type, number);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(dialpadIntent);
    }

    /**
     * Uses loadContactPhoto above API 14 and the legacy loader at 14 and below. contactId must be
     * non-null here, since longValue unboxes it.
     */
    private void loadPhoto() {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            photo = ContactDataUtil.loadContactPhoto(getActivity(), contactId.longValue());
        }
        else {
            photo = ContactDataUtil.loadContactPhotoLegacy(getActivity(), contactId.longValue());
        }
        // A null photo shows the placeholder, not the previous contact's photo.
        if (photo != null) {
            contactImage.setImageBitmap(photo);
        } else {
            contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
        }
        // Looked up lazily, because onCreateView skips the lookup when it starts without contact
        // data and showContact calls this later.
        if (scrollView == null) {
            scrollView = (ParallaxScrollView) rootView.findViewById(R.id.scrollView);
        }
        scrollView.setParallaxImageView(contactImage);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.phonebook_show_details, container, false);

        // Arguments take precedence. Saved state is read only when no arguments were set, and b
        // stays null when neither exists, which leaves the view empty.
        Bundle b = null;
        if (getArguments() != null) {
            b = getArguments();
        } else if (savedInstanceState != null) {
            b = savedInstanceState.getBundle("dataKey");
        }
        noContactData = (b == null);
        if (!noContactData) {
            args = b;
            name = args.getString("name");
            // The id is -1 if the bundle has none.
            contactId = args.getLong("_id", -1);
        }

        handler = new Handler(getActivity().getMainLooper());
        optionsLayout = (LinearLayout) rootView.findViewById(R.id.show_options_layout);

        callButton = (ImageButton) optionsLayout.findViewById(R.id.call_button);
        callButton.setOnClickListener(this);
        smsButton = (ImageButton) optionsLayout.findViewById(R.id.sms_button);
        smsButton.setOnClickListener(this);
        imsButton = (ImageButton) optionsLayout.findViewById(R.id.ims_button);
        imsButton.setOnClickListener(this);
        optionsLayout.setVisibility(View.GONE);

        // Paired with unregisterReceiver in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dialpadReceiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
        nameText = (TextView) rootView.findViewById(R.id.display_name);
        phoneList = (ListView) rootView.findViewById(R.id.phoneno);

        favButton = (ImageButton) rootView.findViewById(R.id.fav);
        favButton.setOnClickListener(new FragmentFavButtonListener(this));

        contactImage = (ImageView) rootView.findViewById(R.id.contact_image);
        // The photo, star, name and numbers are filled in only when contact data exists; otherwise
        // the views keep their layout defaults until showContact runs.
        if (!noContactData) {
            scrollView = (ParallaxScrollView) rootView.findViewById(R.id.scrollView);
            loadPhoto();
        }

        if (!noContactData) {
            updateFavButton();
            ArrayList phoneNumbers = ContactDataUtil.getPhoneNumbers(getActivity(), contactId + "");
            nameText.setText(name);
            phoneList.setAdapter(new FragmentPhoneNumberAdapter(this, getActivity(), phoneNumbers));
        }
        return rootView;
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (args != null) {
            savedInstanceState.putBundle("dataKey", args);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Refills an already built view with another contact. It uses the nameText, phoneList,
     * favButton and contactImage set in onCreateView, so it must run after that. A missing id
     * gives -1.
     */
    public final void showContact(Bundle contactDetails) {
        detailsUpdated = true;
        args = contactDetails;
        name = args.getString("name");
        contactId = args.getLong("_id", -1);
        updateFavButton();
        ArrayList phoneNumbers = ContactDataUtil.getPhoneNumbers(getActivity(), contactId + "");
        nameText.setText(name);
        phoneList.setAdapter(new FragmentPhoneNumberAdapter(this, getActivity(), phoneNumbers));

        loadPhoto();
    }

    @Override
    public void onClick(View view) {
        // Keeps only digits. Unlike the activity, the screen stays open, and the options panel is
        // hidden after any click, including one whose id matches no case.
        phoneNumber = phoneNumber.replaceAll("\\D", "");
        switch (view.getId()) {
            case R.id.call_button:
                broadcastAction("startcall", phoneNumber);
                Log.d("Call", phoneNumber);
                break;
            case R.id.sms_button:
                broadcastAction("startsms", phoneNumber);
                Log.d("Call", phoneNumber);
                break;
            case R.id.ims_button:
                broadcastAction("startims", phoneNumber);
                Log.d("Call", phoneNumber);
                break;
        }
        optionsLayout.setVisibility(View.GONE);
    }

    @Override final public void onResume() {
        super.onResume();
        // Reports the resume to ActivityTracker.
        ActivityTracker.activityResumed();
    }

    @Override final public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dialpadReceiver);
        super.onDestroy();
    }
}
