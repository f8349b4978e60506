/*
 * Callback through which a phonebook tab reports that it became selected, with its page position.
 */
package com.elvalio.itelmobiledialer.phonebook;

interface TabChangeListener {
    void onTabSelected(int position);
}
