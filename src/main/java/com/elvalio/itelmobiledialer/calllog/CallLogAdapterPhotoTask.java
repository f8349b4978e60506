/*
 * Sets one row's contact image, running later on the fragment's handler. It checks the adapter's
 * photoCache first. It calls ContactDataUtil.getContactPhoto only for a number not yet cached, and
 * caches a null result too.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.graphics.Bitmap;

import com.elvalio.itelmobiledialer.util.ContactDataUtil;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

final class CallLogAdapterPhotoTask implements Runnable {
    private final String number;
    private final CallLogViewHolder holder;
    final CallLogAdapter adapter;

    CallLogAdapterPhotoTask(CallLogAdapter adapter, String number, CallLogViewHolder holder) {
        this.adapter = adapter;
        this.number = number;
        this.holder = holder;
    }

    @Override
    public final void run() {
        Bitmap bitmap = null;
        // Uses containsKey, so a cached null photo is not fetched again.
        if (!this.adapter.photoCache.containsKey(this.number)) {
            bitmap = ContactDataUtil.getContactPhoto(this.adapter.fragment.getActivity(), this.number);
            this.adapter.photoCache.put(this.number, bitmap);
        } else {
            bitmap = (Bitmap) this.adapter.photoCache.get(this.number);
        }
        // A number with no photo shows the phonebook placeholder image.
        if (bitmap == null) {
            this.holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
            return;
        }
        this.holder.contactImage.setImageBitmap(bitmap);
    }
}
