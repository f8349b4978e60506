package com.elvalio.itelmobiledialer.media;

/** State of the audio set-up; the call screen sets it to 0 when a call starts. */
public final class MediaConfig {
    public static int state;

    private MediaConfig() {
    }
}
