/*
 * Hosts the phone book list and the contact details screen. It works with two layouts: a
 * single-pane one, where both fragments take turns inside one container, and one that already
 * holds a details fragment beside the list. PhoneBookFragment and its tabs reach showDetails
 * through PhoneBookListener. Back first closes the call/SMS options panel, then pops the details
 * fragment, and only after that goes to the RootActivity parent.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

public class PhoneBookContainerActivity extends FragmentActivity implements PhoneBookListener {
    private PhoneBookFragment listFragment;

    /**
     * In the side-by-side layout the existing details fragment is refilled in place. Otherwise a
     * new one replaces the list in fragment_container, tagged so the back handlers can find it,
     * and is added to the back stack so Back returns to the list.
     */
    @Override public final void showDetails(Bundle contactDetails) {
        ShowDetailsFragment showDetailsFragment = (ShowDetailsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.showdetails_fragment);
        if (showDetailsFragment != null) {
            showDetailsFragment.showContact(contactDetails);
        } else {
            showDetailsFragment = new ShowDetailsFragment();
            showDetailsFragment.setArguments(contactDetails);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, showDetailsFragment, "showDetailsFragment");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Runs the same checks as onBackPressed, but when no details fragment is showing or the
     * options layout is absent it does nothing instead of handing Back to the parent.
     */
    public final void handleBack() {
        boolean show = getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null ||
                getSupportFragmentManager().findFragmentByTag("showDetailsFragment") != null;
        if (show) {
            View optionsLayout = findViewById(R.id.show_options_layout);
            ListView phoneNumberList = (ListView) findViewById(R.id.phoneno);
            if (optionsLayout != null) {
                if (optionsLayout.getVisibility() == View.VISIBLE) {
                    optionsLayout.setVisibility(View.GONE);
                    phoneNumberList.setClickable(true);
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * getParent is the activity embedding this one, and the cast requires it to be a RootActivity.
     */
    public final void goToDialer() {
        ((RootActivity) getParent()).showDialer();
    }

    /**
     * Either lookup counts: the id matches a details fragment built into the layout, the tag
     * matches one added by showDetails. With neither present, or with no options panel in the
     * layout, Back goes to the parent's onChildBackPressed.
     */
    @Override public void onBackPressed() {
        boolean show = getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null ||
                getSupportFragmentManager().findFragmentByTag("showDetailsFragment") != null;
        if (show) {
            View optionsLayout = findViewById(R.id.show_options_layout);
            ListView phoneNumberList = (ListView) findViewById(R.id.phoneno);
            if (optionsLayout != null) {
                if (optionsLayout.getVisibility() == View.VISIBLE) {
                    optionsLayout.setVisibility(View.GONE);
                    phoneNumberList.setClickable(true);
                    return;
                }
                super.onBackPressed();
                return;
            }
        }
        ((RootActivity) getParent()).onChildBackPressed();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_book_container);

        // Only the single-pane layout has fragment_container. When recreating, the fragment
        // manager restores the list fragment itself, so adding one here would stack a second copy.
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                return;
            }
            listFragment = new PhoneBookFragment();
            listFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, listFragment).commit();
        } else {
            // Without the container, the title view is hidden.
            findViewById(R.id.title).setVisibility(View.GONE);
        }
    }
}
