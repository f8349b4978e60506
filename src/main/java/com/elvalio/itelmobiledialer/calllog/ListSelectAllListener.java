package com.elvalio.itelmobiledialer.calllog;

/** SelectAllListener for the list fragment. */
final class ListSelectAllListener extends SelectAllListener {
    ListSelectAllListener(CallLogListFragment fragment) {
        super(fragment);
    }
}
