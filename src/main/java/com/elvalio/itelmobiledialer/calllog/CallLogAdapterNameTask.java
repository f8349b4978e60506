/*
 * Fills one row's name and number text, running later on the fragment's handler. It checks the
 * adapter's nameCache first. It calls ContactDataUtil.getContactName only for a number not yet
 * cached, and stores the result even when that result is null.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.util.ContactDataUtil;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

final class CallLogAdapterNameTask implements Runnable {
    private final String number;
    private final CallLogViewHolder holder;
    final CallLogAdapter adapter;

    CallLogAdapterNameTask(CallLogAdapter adapter, String number, CallLogViewHolder holder) {
        this.adapter = adapter;
        this.number = number;
        this.holder = holder;
    }

    @Override
    public final void run() {
        String name = null;
        // Uses containsKey rather than a null check, so a cached null still counts as already
        // looked up.
        if (!this.adapter.nameCache.containsKey(this.number)) {
            name = ContactDataUtil.getContactName(this.adapter.fragment.getActivity(), this.number);
            this.adapter.nameCache.put(this.number, name);
        } else {
            name = (String) this.adapter.nameCache.get(this.number);
        }
        // With no name, the number moves into the name slot and the localized unknown text fills
        // the number slot.
        if (name == null || name.equals("")) {
            this.holder.nameText.setText(this.number);
            this.holder.numberText.setText(this.adapter.fragment.getString(R.string.unknown));
            return;
        }
        this.holder.nameText.setText(name);
        this.holder.numberText.setText(this.number);
    }
}
