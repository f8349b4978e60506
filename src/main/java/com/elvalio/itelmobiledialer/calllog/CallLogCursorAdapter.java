package com.elvalio.itelmobiledialer.calllog;

/** CallLogAdapter under the name the list fragment's name and photo tasks use. */
abstract class CallLogCursorAdapter extends CallLogAdapter {
    CallLogCursorAdapter(CallLogPage fragment) {
        super(fragment);
    }
}
