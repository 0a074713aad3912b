package com.taldavo.android.member.entities;

/**
 * Analytics events that the platform hands the app with a visit, for the event trackers to
 * report (EventTracker.trackVisit). Nothing in the build reads them yet.
 */
public class AnalyticsData {
}
