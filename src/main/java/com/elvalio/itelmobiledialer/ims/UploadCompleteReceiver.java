/*
 * Reacts to the "uploadComplete" broadcast that ProfilePictureUploader sends after writing the
 * owner's picture file. The file is decoded scaled to the owner image view and then shown.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/** On "uploadComplete" shows the new profile picture as the owner's image. */
final class UploadCompleteReceiver extends BroadcastReceiver {
	final PresenceStatusFragment fragment;

	UploadCompleteReceiver(PresenceStatusFragment fragment) { this.fragment = fragment; }

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The broadcast can arrive after the fragment has lost its view or activity. In that case
		// nothing is done.
		if (fragment.getView() == null || fragment.getActivity() == null) {
			return;
		}
		ImageView ownerImage = (ImageView) fragment.getView().findViewById(R.id.ownerImage);
		// If the view is not laid out yet, its height and width are 0, and the picture decodes at
		// full size.
		Bitmap bitmap = ProfilePictureUploader.decodeSampledBitmap(
				ProfilePictureUploader.getProfilePictureFile(fragment.getActivity(), null).getAbsolutePath(),
				ownerImage.getHeight(), ownerImage.getWidth());
		// A missing file yields null and leaves the old image in place.
		if (bitmap != null) {
			ownerImage.setImageBitmap(bitmap);
		}
	}
}
