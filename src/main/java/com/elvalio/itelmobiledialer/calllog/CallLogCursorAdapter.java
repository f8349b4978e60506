package com.elvalio.itelmobiledialer.calllog;

/** The list fragment's adapter: CallLogAdapter's rows for a CallLogListFragment. */
final class CallLogCursorAdapter extends CallLogAdapter {
    CallLogCursorAdapter(CallLogListFragment fragment) {
        super(fragment);
    }
}
