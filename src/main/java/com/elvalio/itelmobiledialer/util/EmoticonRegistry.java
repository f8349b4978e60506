/*
 * Holds the fixed emoticon list and turns text symbols into inline images. icons mirrors the
 * list's images for the picker, and formatEmoticons scans the text and spans each symbol with its
 * drawable.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.util.Arrays;
import java.util.List;

public final class EmoticonRegistry {
    public static final List<Emoticon> emoticons = Arrays.asList(
            new Emoticon(":)", R.drawable.emo_smile), new Emoticon(":(", R.drawable.emo_sad),
            new Emoticon(";)", R.drawable.emo_wink), new Emoticon(":D", R.drawable.emo_grin),
            new Emoticon(":P", R.drawable.emo_tongue));

    /** The images of emoticons, in the same order, for the picker grid. */
    public static final int[] icons = new int[emoticons.size()];

    static {
        // Filled once when the class loads, so icons[i] matches emoticons.get(i).
        for (int i = 0; i < icons.length; i++) {
            icons[i] = emoticons.get(i).image;
        }
    }

    private EmoticonRegistry() {
    }

    /** The text with every emoticon symbol shown as its image; a null text gives "". */
    public static CharSequence formatEmoticons(Context context, String text) {
        String s = text == null ? "" : text;
        SpannableString out = new SpannableString(s);
        for (int i = 0; i < s.length(); i++) {
            for (Emoticon e : emoticons) {
                // At each position, the first symbol in list order that matches wins.
                if (s.startsWith(e.symbol, i)) {
                    out.setSpan(new ImageSpan(context, e.image), i, i + e.symbol.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Skips the rest of the symbol, less one for the loop's own step; in ":):("
                    // spans go on 0-2 and 2-4.
                    i += e.symbol.length() - 1;
                    break;
                }
            }
        }
        return out;
    }
}
