package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;

/** Host of the phonebook lists: shows the contact whose name, _id and lookup key are given. */
interface PhoneBookListener {
    void showDetails(Bundle contactDetails);
}
