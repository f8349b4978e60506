package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/** A tap on a row: in edit mode it toggles the row's box, otherwise it calls the row's number. */
final class ItemClickListener implements View.OnClickListener {
    final CallLogAdapter adapter;
    private final String number;
    private final CallLogRowHolder holder;

    ItemClickListener(CallLogAdapter adapter, String number, CallLogRowHolder holder) {
        this.adapter = adapter;
        this.number = number;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if (this.adapter.fragment.editMode) {
            this.holder.checkBox.toggle();
        } else if (this.adapter.fragment instanceof CallLogFragment) {
            CallLogFragment.callNumber((CallLogFragment) this.adapter.fragment, this.number);
        } else {
            CallLogListFragment.callNumber((CallLogListFragment) this.adapter.fragment, this.number);
        }
    }
}
