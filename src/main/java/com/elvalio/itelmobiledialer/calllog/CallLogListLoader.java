/*
 * Binds CallLogLoader to a CallLogListFragment; all loading and cursor delivery stay in
 * CallLogLoader.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;

/** CallLogLoader for the list fragment. */
final class CallLogListLoader extends CallLogLoader {
    CallLogListLoader(CallLogListFragment fragment, Context context) {
        super(fragment, context);
    }
}
