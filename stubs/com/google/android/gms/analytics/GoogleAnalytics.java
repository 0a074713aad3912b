/*
 * Plain stand-in for Google Analytics' entry point (play-services-analytics is served only from
 * Google's own repository; the decompiled code named it b_2): one instance per process, which
 * makes the trackers and keeps the last one made, so that a run can read what it was handed.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private static Tracker lastTracker;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized Tracker newTracker(String trackingId) {
        lastTracker = new Tracker(trackingId);
        return lastTracker;
    }

    /** @return the tracker that newTracker made last, or null */
    public static synchronized Tracker getLastTracker() {
        return lastTracker;
    }
}
