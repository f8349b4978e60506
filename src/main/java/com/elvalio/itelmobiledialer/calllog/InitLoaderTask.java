/*
 * Starts a page's call log loader when run.
 */
package com.elvalio.itelmobiledialer.calllog;

/** Starts the page's call log loader. */
class InitLoaderTask implements Runnable {
    final CallLogPage fragment;

    InitLoaderTask(CallLogPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Id 0, the page as callbacks; a repeated run reuses the existing loader.
        this.fragment.getLoaderManager().initLoader(0, null, this.fragment);
    }
}
