package com.elvalio.itelmobiledialer.calllog;

/** The list fragment's adapter: CallLogAdapter's rows for a CallLogListFragment. */
final class CallLogSimpleAdapter extends CallLogCursorAdapter {
    CallLogSimpleAdapter(CallLogListFragment fragment) {
        super(fragment);
    }
}
