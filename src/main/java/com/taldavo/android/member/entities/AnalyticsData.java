package com.taldavo.android.member.entities;

/**
 * Analytics events that the platform hands the app with a visit, for the event trackers to
 * report (EventTracker.trackVisit).
 */
public class AnalyticsData {

    private AnalyticsEventData[] analyticsData;

    public AnalyticsData(AnalyticsEventData[] analyticsData) {
        this.analyticsData = analyticsData;
    }

    public AnalyticsEventData[] getAnalyticsData() {
        return analyticsData;
    }
}
