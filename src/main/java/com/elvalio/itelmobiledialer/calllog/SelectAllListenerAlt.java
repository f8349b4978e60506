package com.elvalio.itelmobiledialer.calllog;

/** SelectAllListener for the list fragment. */
final class SelectAllListenerAlt extends SelectAllListener {
    SelectAllListenerAlt(CallLogListFragment fragment) {
        super(fragment);
    }
}
