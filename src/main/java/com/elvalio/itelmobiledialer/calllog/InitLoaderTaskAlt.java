package com.elvalio.itelmobiledialer.calllog;

/** InitLoaderTask for the list fragment. */
final class InitLoaderTaskAlt extends InitLoaderTask {
    InitLoaderTaskAlt(CallLogListFragment fragment) {
        super(fragment);
    }
}
