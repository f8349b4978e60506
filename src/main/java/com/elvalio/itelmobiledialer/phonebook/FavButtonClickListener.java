/*
 * Flips the contact's favourite flag through ContactDataUtil, using contactId as a string. It then
 * redraws the star.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactDataUtil;

/** The star of the details screen: toggles the contact's favourite state. */
final class FavButtonClickListener implements View.OnClickListener {
    final ShowDetailsActivity activity;

    FavButtonClickListener(ShowDetailsActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View view) {
        String id = activity.contactId + "";
        ContactDataUtil.setFavourite(activity, id, !ContactDataUtil.isFavourite(activity, id));
        // Runs after the flag is written, so the star shows the new state.
        activity.updateFavButton();
    }
}
