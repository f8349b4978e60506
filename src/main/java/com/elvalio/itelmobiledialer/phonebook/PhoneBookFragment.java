/*
 * Builds the phone book's tabbed pager. Favourites come first, a subscribed-numbers page is added
 * only when the SIP config's IM flag is set, and contacts come last, so the pager holds two or
 * three pages. Three tab labels switch pages on click. TabPageChangeListener reports page changes
 * back to onTabSelected, which refreshes the favourites or contacts page while a details fragment
 * is present.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.util.ArrayList;

public class PhoneBookFragment extends Fragment implements View.OnClickListener, TabChangeListener {

    View rootView;
    TextView subscribedTab;
    TextView favouritesTab;
    TextView allTab;

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private SubscribedTabFragment subscribedFragment;
    private FavouritesTabFragment favouritesFragment;
    private ContactsTabFragment contactsFragment;

    /**
     * Page order is fixed by the order fragments are added. onTabSelected relies on favourites
     * being at index 0 and contacts at the last index, which is 2 with IM on and 1 with it off.
     */
    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.phonebook_main, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        ArrayList<Fragment> fragments = new ArrayList<>();
        favouritesFragment = new FavouritesTabFragment();
        contactsFragment = new ContactsTabFragment();

        allTab = (TextView) rootView.findViewById(R.id.all_tab);
        subscribedTab = (TextView) rootView.findViewById(R.id.subscribed_numbers_tab);
        favouritesTab = (TextView) rootView.findViewById(R.id.favourites_tab);

        fragments.add(favouritesFragment);

        // With IM off there is no subscribed page and its label is hidden, leaving two pages.
        if (SIPProvider.getConfig().IM) {
            subscribedFragment = new SubscribedTabFragment();
            fragments.add(subscribedFragment);
        } else {
            subscribedTab.setVisibility(View.GONE);
        }
        fragments.add(contactsFragment);

        pagerAdapter = new TabPagerAdapter(this, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        allTab.setOnClickListener(this);
        subscribedTab.setOnClickListener(this);
        favouritesTab.setOnClickListener(this);

        viewPager.clearOnPageChangeListeners();
        // The all tab label starts highlighted, with the left-selected background and white text,
        // while the pager shows page 0.
        allTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
        allTab.setTextColor(getResources().getColor(R.color.white));
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
        return rootView;
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Refreshes only when the layout holds a details fragment. The last index is the contacts page
     * and 0 is the favourites page; with IM on, the middle subscribed page gets no refresh. The
     * page's fragment is fetched through the adapter's instantiateItem.
     */
    @Override public final void onTabSelected(int position) {
        ShowDetailsFragment showDetailsFragment = (ShowDetailsFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.showdetails_fragment);
        if (showDetailsFragment != null) {
            if (position == pagerAdapter.getCount() - 1) {
                Log.d("PhoneBookTabs", "From Contact View");
                ((ContactsTabFragment) pagerAdapter.instantiateItem(viewPager, position)).refreshContacts();
            } else if (position == 0) {
                Log.d("PhoneBookTabs", "From Show Fav");
                ((FavouritesTabFragment) pagerAdapter.instantiateItem(viewPager, 0)).refreshFavourites();
            }
        }
    }

    /**
     * Each label id maps to a fixed page index: all_tab to 0, subscribed_numbers_tab to 1,
     * favourites_tab to 2. Other ids are ignored.
     */
    @Override public void onClick(View view) {
        Log.v("Tab id", view.getId() + "");
        switch (view.getId()) {
            case R.id.all_tab:
                viewPager.setCurrentItem(0);
                break;
            case R.id.subscribed_numbers_tab:
                viewPager.setCurrentItem(1);
                break;
            case R.id.favourites_tab:
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
