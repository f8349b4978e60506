/*
 * Runs on the UI thread through imageView.post after a non-200 response or an IOException. It
 * shows a long toast using the uploader's context.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.Toast;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/** Posted by ProfilePictureUploader when the upload fails. */
final class UploadFailedToast implements Runnable {
	final ProfilePictureUploader uploader;

	UploadFailedToast(ProfilePictureUploader uploader) { this.uploader = uploader; }

	@Override
	public final void run() {
		Toast.makeText(uploader.context, R.string.ims_upload_failed, Toast.LENGTH_LONG).show();
	}
}
