package com.elvalio.itelmobiledialer.util;

/** Records whether a screen of the app is in front; the engine reads it before raising a notification. */
public final class ActivityTracker {
    private static boolean activityVisible;

    private ActivityTracker() {
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityLeaving() {
        activityVisible = false;
    }
}
