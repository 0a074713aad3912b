/*
 * Sets up process-wide state before any screen runs. It records whether the app is used for the
 * first time, then builds and initializes the event trackers. Both results go into the
 * MemberAppData singleton. Screens read that singleton in their own onCreate, and StartActivity
 * and BaseApplicationFragmentActivity call getEventTrackerCollection() there. So the collection
 * has to be stored here, since Application.onCreate runs before any activity's onCreate.
 */
package com.taldavo.android.member;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.tracking.EventTrackerCollection;
import com.taldavo.android.member.tracking.FacebookTracker;
import com.taldavo.android.member.tracking.GoogleAnalyticsTracker;
import com.taldavo.android.member.tracking.TuneTracker;

/**
 * The app's start: notes whether the app ran on this device before, then builds the event
 * trackers and initializes them with this Application, as EventTracker's contract says.
 */
public class MemberApplication extends Application {

    private static final String APP_USED = "app_used";

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MemberAppData memberAppData = MemberAppData.getInstance();
        // The flag defaults to false, so the first launch reads false and stores true as
        // first-time use, and every later launch reads true and stores false.
        memberAppData.setFirstTimeUse(!prefs.getBoolean(APP_USED, false));
        // The value was already read above, so the asynchronous apply cannot change this launch's
        // answer.
        prefs.edit().putBoolean(APP_USED, true).apply();

        EventTrackerCollection eventTrackers = new EventTrackerCollection();
        eventTrackers.addEventTracker(new GoogleAnalyticsTracker());
        eventTrackers.addEventTracker(new TuneTracker());
        eventTrackers.addEventTracker(new FacebookTracker());
        eventTrackers.initializeTracking(this);
        // The collection is stored only after initializeTracking, so any screen that fetches it
        // gets trackers that are already initialized.
        memberAppData.setEventTrackerCollection(eventTrackers);
    }
}
