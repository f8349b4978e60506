/*
 * Turns second counts into clock-style text and reads the screen size class from the
 * configuration.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

public final class DurationFormatter {
    private DurationFormatter() {
    }

    /** 65 gives "1:05", 3723 gives "1:02:03". */
    public static String format(long seconds) {
        // For 3723: h = 1; 3723 % 3600 = 123, so m = 2; s = 3. Below an hour the hour field is
        // dropped.
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%d:%02d", m, s);
    }

    public static String join(String separator, String[] parts) {
        return TextUtils.join(separator, parts);
    }

    /** The screen size class: Configuration.SCREENLAYOUT_SIZE_SMALL, _NORMAL, _LARGE or _XLARGE. */
    public static int getScreenMode(Context context) {
        // Masking keeps only the size bits of screenLayout.
        return context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}
