/*
 * Flips the favourite flag of the contact shown in ShowDetailsFragment through ContactDataUtil,
 * then redraws the star.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactDataUtil;

/** The star of the details pane: toggles the shown contact's favourite state. */
final class FragmentFavButtonListener implements View.OnClickListener {
    final ShowDetailsFragment fragment;

    FragmentFavButtonListener(ShowDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View view) {
        // An empty pane with no contact chosen yet is left alone.
        if (fragment.contactId == null) {
            return;
        }
        String id = fragment.contactId + "";
        ContactDataUtil.setFavourite(fragment.getActivity(), id, !ContactDataUtil.isFavourite(fragment.getActivity(), id));
        fragment.updateFavButton();
    }
}
