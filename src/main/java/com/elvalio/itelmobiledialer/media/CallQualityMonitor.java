package com.elvalio.itelmobiledialer.media;

/** Counts the voice packets the engine expected and received since the last reset. */
public final class CallQualityMonitor {
    private static int expected;
    private static int received;

    private CallQualityMonitor() {
    }

    public static synchronized void packetExpected() {
        expected++;
    }

    public static synchronized void packetReceived() {
        received++;
    }

    /** Percent of the expected packets that arrived; 100 while none was expected. */
    public static synchronized int getQuality() {
        return expected == 0 ? 100 : Math.min(100, received * 100 / expected);
    }

    public static synchronized void resetQualityCounters() {
        expected = 0;
        received = 0;
    }
}
