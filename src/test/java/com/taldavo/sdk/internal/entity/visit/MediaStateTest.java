/*
 * Attaches a capturing LogSink to the SDK's Logger and checks which MediaState status changes
 * reach it, at what priority and under which category.
 */
package com.taldavo.sdk.internal.entity.visit;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import app.logging.LogSink;

import com.taldavo.sdk.internal.util.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Media state changes, logged through the SDK's Logger to the sink that the app sets.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaStateTest {

    /**
     * Each entry joins priority, category and message with spaces, so one string comparison checks
     * all three.
     */
    private final List<String> logged = new ArrayList<>();

    /**
     * Reports DEBUG priority and the AUDIO category; its setters are no-ops, so those values stay
     * fixed.
     */
    private final LogSink sink = new LogSink() {
        @Override public int getPriority() { return Log.DEBUG; }
        @Override public void setPriority(int logPriority) { }
        @Override public String[] getLogCategories() { return new String[] {"AUDIO"}; }
        @Override public void setLogCategories(String[] logCategories) { }
        @Override public void log(int priority, String category, String tag, String message, Throwable t) {
            logged.add(priority + " " + category + " " + message);
        }
    };

    @After
    public void removeSink() {
        // Clearing the global logger keeps later tests from writing into this instance's list.
        Logger.setLogger(null);
    }

    @Test
    public void statusChangesAreLoggedByName() {
        Logger.setLogger(sink);
        final MediaState state = new MediaState(5, 6, 7, 8);
        state.setStatus(2);
        state.setSpeakerMuted(true);
        state.setStatus(9);
        state.setStatus(-1);

        // An unknown status is still stored; only its log line differs.
        assertEquals(-1, state.getStatus());
        // Status 2 logs at 3 (Log.DEBUG) with its name and number; 9 and -1 log at 5 (Log.WARN) as
        // UNKNOWN; muting the speaker adds no entry.
        assertEquals("[3 AUDIO Media Status Updated: ACTIVE (2), 5 AUDIO Media Status Updated: UNKNOWN, "
                + "5 AUDIO Media Status Updated: UNKNOWN]", logged.toString());
    }
}
