package com.elvalio.itelmobiledialer.calllog;

/** InitLoaderTask for the list fragment. */
final class InitListLoaderTask extends InitLoaderTask {
    InitListLoaderTask(CallLogListFragment fragment) {
        super(fragment);
    }
}
