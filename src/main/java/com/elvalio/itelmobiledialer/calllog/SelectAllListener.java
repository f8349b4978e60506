/*
 * Rebuilds the page's selectedIds from the list's item ids when the select-all box is tapped, then
 * redraws the rows.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.view.View;
import android.widget.CheckBox;

/** The select-all box: checks every loaded row, or clears the selection. */
class SelectAllListener implements View.OnClickListener {
    final CallLogPage fragment;

    SelectAllListener(CallLogPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Clearing first means unchecking empties the selection and checking adds no duplicates.
        this.fragment.selectedIds.clear();
        if (((CheckBox) view).isChecked()) {
            // Only rows the list holds now are selected.
            for (int i = 0; i < this.fragment.listView.getCount(); i++) {
                this.fragment.selectedIds.add(Long.valueOf(this.fragment.listView.getItemIdAtPosition(i)));
            }
        }
        this.fragment.listView.invalidateViews();
    }
}
