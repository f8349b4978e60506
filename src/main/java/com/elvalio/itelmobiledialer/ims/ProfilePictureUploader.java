package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a picture to the billing server's profile-picture handler (raw body, the account in a
 * Basic Authorization header) off the UI thread. On success the picture is kept as the owner's
 * profile picture and "uploadComplete" is broadcast; a failure shows a toast.
 */
final class ProfilePictureUploader implements Runnable {
	final Context context;
	private String url, username, password, path;
	private ImageView imageView;

	ProfilePictureUploader(Context context) { this.context = context; }

	/** The stored profile picture of a number, or the owner's when number is null. */
	static File getProfilePictureFile(Context context, String number) {
		return new File(context.getFilesDir(), "profile_" + (number == null ? "owner" : number) + ".jpg");
	}

	/** The picture scaled down by powers of two while it stays at least the requested size; null if there is none. */
	static Bitmap decodeSampledBitmap(String path, int reqHeight, int reqWidth) {
		if (!new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (reqHeight > 0 && reqWidth > 0 && options.outHeight / (options.inSampleSize * 2) >= reqHeight
				&& options.outWidth / (options.inSampleSize * 2) >= reqWidth) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	void upload(String url, ImageView imageView, String username, String password, String path) {
		this.url = url;
		this.imageView = imageView;
		this.username = username;
		this.password = password;
		this.path = path;
		new Thread(this).start();
	}

	@Override
	public final void run() {
		try {
			ByteArrayOutputStream picture = new ByteArrayOutputStream();
			InputStream in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				picture.write(buffer, 0, n);
			}
			in.close();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			connection.setRequestProperty("Authorization", "Basic "
					+ Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
			OutputStream out = connection.getOutputStream();
			picture.writeTo(out);
			out.close();
			int code = connection.getResponseCode();
			connection.disconnect();
			if (code == HttpURLConnection.HTTP_OK) {
				FileOutputStream file = new FileOutputStream(getProfilePictureFile(context, null));
				picture.writeTo(file);
				file.close();
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("uploadComplete"));
				return;
			}
			Log.e("ProfilePicture", "Upload refused: " + code);
		} catch (IOException e) {
			Log.e("ProfilePicture", "Upload failed " + e);
		}
		imageView.post(new UploadFailedToast(this));
	}
}
