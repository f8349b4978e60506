package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The state both call log fragments share with their adapter, loader and listeners. The call type
 * of the page is the "type" argument: -1 all calls, otherwise one CallLogManager type.
 */
abstract class CallLogPage extends Fragment implements LoaderManager.LoaderCallbacks {
    ListView listView = null;
    Handler handler = null;
    int firstVisiblePosition = 0;
    int loadCount = 1;
    int currentCount = 0;
    int topOffset = 0;
    boolean noMoreData = false;
    ArrayList selectedIds = null;
    Cursor cursor = null;
    boolean editMode = false;

    abstract void toggleEditMode();

    abstract void exitEditMode();
}
