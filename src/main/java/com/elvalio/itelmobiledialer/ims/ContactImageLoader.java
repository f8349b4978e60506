/*
 * Caches each number's contact photo in a map the first time a row asks for it, and sets it on the
 * row's image view, falling back to the no-image drawable.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.util.ContactDataUtil;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.util.HashMap;

/** Contact photos by number, kept once read; a refresh reads the photo again. */
final class ContactImageLoader {
	final Context context;
	final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	ContactImageLoader(Context context) { this.context = context; }

	final void loadImage(String number, ImageView imageView, boolean refresh) {
		// A null photo is cached too (containsKey, not get), so a number with no photo is not
		// looked up again unless refresh is set.
		if (refresh || !cache.containsKey(number)) {
			cache.put(number, ContactDataUtil.getContactPhoto(context, number));
		}
		Bitmap photo = cache.get(number);
		if (photo != null) {
			imageView.setImageBitmap(photo);
		} else {
			imageView.setImageResource(R.drawable.pic_phonebook_no_image);
		}
	}
}
