package com.elvalio.itelmobiledialer.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

/** Plays the key tones of the call screen's dial pad. */
public final class DtmfTonePlayer {
    private final ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);

    /** key 0-9 is the digit, 10 is '*', 11 is '#'. */
    public void playTone(int key) {
        int tone = key == 10 ? ToneGenerator.TONE_DTMF_S
                : key == 11 ? ToneGenerator.TONE_DTMF_P : ToneGenerator.TONE_DTMF_0 + key;
        generator.startTone(tone, 150);
    }
}
