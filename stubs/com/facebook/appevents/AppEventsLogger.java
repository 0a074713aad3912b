/*
 * Plain stand-in for Facebook's app events logger (see com.facebook.FacebookSdk for why the served
 * one isn't used). Each logger keeps its app id and the events logged through it; the class keeps
 * the last logger made and whether the app is active. Nothing is sent anywhere.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    private static boolean active;
    private static AppEventsLogger lastLogger;

    private final String applicationId;
    private final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        lastLogger = new AppEventsLogger(applicationId);
        return lastLogger;
    }

    /** @return the logger that newLogger made last, or null */
    public static AppEventsLogger getLastLogger() {
        return lastLogger;
    }

    public static void activateApp(Application application) {
        active = true;
    }

    public static void onContextStop() {
        active = false;
    }

    public static boolean isActive() {
        return active;
    }

    public synchronized void logEvent(String eventName, Bundle parameters) {
        loggedEvents.add(Pair.create(eventName, parameters));
    }

    public String getApplicationId() {
        return applicationId;
    }

    /** @return each logged event's name and parameters, in order */
    public synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }
}
