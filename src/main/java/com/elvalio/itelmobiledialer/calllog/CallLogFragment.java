/*
 * Shows the call log in a paged list and lets the user delete entries one at a time or several at
 * once in edit mode. onCreateView inflates the layout and creates an empty selectedIds list.
 * onActivityCreated needs that rootView; it creates the handler, the list and a CallLogAdapter,
 * then posts InitLoaderTask to start loading. Each loader result is swapped into the adapter. The
 * adapter's bindView asks for more rows when the last row is bound, and onLoadFinished sets
 * noMoreData once a load adds no rows. The inherited editMode field is read by the adapter to
 * decide whether checkboxes show.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.util.ArrayList;

public final class CallLogFragment extends CallLogPage implements LoaderManager.LoaderCallbacks, View.OnClickListener {
    CallLogAdapter adapter;
    CheckBox selectAllCheckBox;
    private LinearLayout selectAllHeader;
    private final int pageSize = 50;
    private int previousCount = 0;
    private boolean pendingRefresh = false;
    private ViewGroup rootView = null;
    /**
     * Holds the latest bundle from onCreateView or onActivityCreated; it is static so
     * CallLogAdapter.newView can pass it to getLayoutInflater.
     */
    static Bundle savedState = null;

    // Passes the number on to the hosting RootActivity
    static void callNumber(CallLogFragment fragment, String number) {
        ((RootActivity) fragment.getActivity().getParent()).callNumber(number);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        savedState = bundle;
        this.rootView = (ViewGroup) layoutinflater.inflate(R.layout.calllog_main, null);
        ((Button) this.rootView.findViewById(R.id.take_action)).setOnClickListener(this);
        this.selectAllHeader = (LinearLayout) this.rootView.findViewById(R.id.select_all_header);
        this.selectAllCheckBox = (CheckBox) this.rootView.findViewById(R.id.edit_option_select_all);
        this.selectAllCheckBox.setOnClickListener(new SelectAllListener(this));
        // A new empty list each time the view is created; onClick and the adapter's bindView read
        // it.
        this.selectedIds = new ArrayList();
        return this.rootView;
    }

    @Override
    public final void onLoaderReset(android.support.v4.content.Loader loader) {
        // Drops the adapter's reference to the cursor once the loader resets.
        this.adapter.swapCursor(null);
    }

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader loader, Object obj) {
        Cursor cursor = (Cursor) obj;
        this.adapter.swapCursor(cursor);
        // A load that changed the row count brought new rows, so the scroll position saved in
        // bindView is restored and paging stays on. Example: previousCount 50 and currentCount 100
        // restore the position and record 100. A later load still at 100 sets noMoreData, which
        // stops bindView from restarting the loader.
        if (this.currentCount != this.previousCount) {
            this.listView.setSelectionFromTop(this.firstVisiblePosition, this.topOffset);
            this.previousCount = this.currentCount;
            this.loadCount++;
            this.noMoreData = false;
            return;
        }
        this.noMoreData = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the page drops edit mode, so the checkboxes and the select-all header are hidden
        // when the user returns.
        exitEditMode();
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuitem) {
        switch (menuitem.getItemId()) {
            case R.id.delete_item:
            // info.id is the long-pressed item's adapter id, passed to deleteCallLogs as a one-id
            // string.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuitem.getMenuInfo();
            // When the menu info is missing, nothing is deleted, but the item is still reported as
            // handled.
            if (info != null) {
                Toast.makeText(getActivity(), "Deleted.", Toast.LENGTH_SHORT).show();
                CallLogManager.getInstance(getActivity()).deleteCallLogs(String.valueOf(info.id));
            }
                return true;
            default:
                return super.onContextItemSelected(menuitem);
        }
    }

    @Override
    public final android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        // Each load, including each restart requested from bindView, gets a new CallLogLoader
        // bound to this fragment.
        return new CallLogLoader(this, getActivity());
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.take_action:
            String options = "";
            // Joins selectedIds with commas. For example, ids 12, 15 and 20 give "12,15,20", and
            // an empty selection gives an empty string.
            for (int i = 0; i < this.selectedIds.size(); i++) {
                if (options.length() == 0) {
                    options = options + this.selectedIds.get(i);
                } else {
                    options = options + "," + this.selectedIds.get(i);
                }
            }
            // Select-all takes precedence: the whole log is deleted no matter which ids were
            // collected.
            if (this.selectAllCheckBox.isChecked()) {
                CallLogManager.getInstance(getActivity()).deleteAllCallLogs();
            } else {
                CallLogManager.getInstance(getActivity()).deleteCallLogs(options);
            }
            Toast.makeText(getActivity().getApplicationContext(), "Deleted.", Toast.LENGTH_SHORT).show();
            // Unchecking keeps the next edit session from starting with select-all on.
            this.selectAllHeader.setVisibility(View.GONE);
            this.selectAllCheckBox.setChecked(false);
            // Rebinds the rows; exitEditMode then clears editMode so the rebound rows hide their
            // checkboxes.
            this.adapter.notifyDataSetChanged();
            exitEditMode();
            break;
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.context_menu_edit_options, menu);
    }

    public final void toggleEditMode() {
        if (this.editMode) {
            exitEditMode();
            return;
        }
        // Edit mode starts only when the current cursor has rows. While editing, the activity's
        // delete button shows the ic_delete icon.
        if (this.cursor.getCount() != 0) {
            this.editMode = true;
            this.selectAllHeader.setVisibility(View.VISIBLE);
            this.selectAllCheckBox.setChecked(false);
            getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(android.R.drawable.ic_delete);
            // Rebinding makes bindView show the checkbox on every row.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public final void exitEditMode() {
        // Does nothing outside edit mode, so calls from onPause or the tab listener on a page that
        // is not editing simply return.
        if (this.editMode) {
            this.editMode = false;
            this.selectAllHeader.setVisibility(View.GONE);
            // Puts the delete button's normal icon back.
            getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(android.R.drawable.ic_menu_delete);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        savedState = bundle;
        // The handler is created before the adapter, because bindView posts name and photo tasks
        // to it. It runs them on the thread that calls onActivityCreated.
        this.handler = new Handler();
        this.listView = (ListView) this.rootView.findViewById(R.id.list_call_logs);
        this.adapter = new CallLogAdapter(this);
        this.listView.setAdapter(this.adapter);
        registerForContextMenu(this.listView);
        // Posting starts the loader only after this callback has returned.
        this.handler.post(new InitLoaderTask(this));
    }
}
