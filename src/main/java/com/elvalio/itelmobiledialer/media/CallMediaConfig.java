package com.elvalio.itelmobiledialer.media;

/** State of the call's media session; the call screen sets it to 0 when a call starts. */
public final class CallMediaConfig {
    public static int state;

    private CallMediaConfig() {
    }
}
