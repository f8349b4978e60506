package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;

/** CallLogLoader for the list fragment. */
final class CallLogLoaderAlt extends CallLogLoader {
    CallLogLoaderAlt(CallLogListFragment fragment, Context context) {
        super(fragment, context);
    }
}
