package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/** A long press on a row opens the list's context menu (Delete) for that row. */
final class ItemLongClickListener implements View.OnLongClickListener {
    final CallLogAdapter adapter;

    ItemLongClickListener(CallLogAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        return this.adapter.fragment.listView.showContextMenuForChild(view);
    }
}
