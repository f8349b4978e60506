/*
 * Creates the file a photo is saved in, under the shared pictures folder.
 */
package com.elvalio.itelmobiledialer.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ImageFileUtil {
    private ImageFileUtil() {
    }

    /** A new empty file in the pictures folder for the camera to write to. */
    public static File createImageFile() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Goes on only if the folder exists or can be made; otherwise an IOException is thrown.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // createTempFile adds a unique part after the stamp, so two shots in one second get
        // different files.
        return File.createTempFile("JPEG_" + stamp + "_", ".jpg", dir);
    }
}
