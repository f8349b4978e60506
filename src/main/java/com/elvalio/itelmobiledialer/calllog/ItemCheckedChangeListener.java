package com.elvalio.itelmobiledialer.calllog;

import android.view.View;
import android.widget.CompoundButton;

/** A row's box adds its call id (a Long) to selectedIds, or removes it. */
final class ItemCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final CallLogAdapter adapter;

    ItemCheckedChangeListener(CallLogAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton box, boolean checked) {
        // The box sits directly in the row, whose tag is the holder
        Long id = Long.valueOf(((CallLogRowHolder) ((View) box.getParent()).getTag()).id);
        this.adapter.fragment.selectedIds.remove(id);
        if (checked) {
            this.adapter.fragment.selectedIds.add(id);
        }
    }
}
