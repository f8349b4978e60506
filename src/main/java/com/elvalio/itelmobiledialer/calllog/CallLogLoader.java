package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.elvalio.itelmobiledialer.data.CallLogManager;

/**
 * Loads the newest 50 x loadCount calls of the page's type and reloads when the call log changes.
 * The delivered cursor becomes the fragment's cursor; the one it replaces is closed.
 */
class CallLogLoader extends AsyncTaskLoader {
    final CallLogPage fragment;
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    CallLogLoader(CallLogPage fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final Object loadInBackground() {
        Cursor cursor = CallLogManager.getInstance(getContext())
                .getCallLogs(this.fragment.getArguments().getInt("type"), 50 * this.fragment.loadCount);
        cursor.getCount();
        cursor.registerContentObserver(this.observer);
        cursor.setNotificationUri(getContext().getContentResolver(), CallLogManager.CALLS_URI);
        return cursor;
    }

    @Override
    public final void deliverResult(Object data) {
        Cursor old = this.fragment.cursor;
        this.fragment.cursor = (Cursor) data;
        this.fragment.currentCount = this.fragment.cursor.getCount();
        super.deliverResult(data);
        if (old != null && old != data) {
            old.close();
        }
    }

    @Override
    protected final void onStartLoading() {
        forceLoad();
    }
}
