/*
 * Plain stand-in for Facebook's SDK settings (com.facebook.android:facebook-core is served, but at
 * its start it fetches the app's settings from Facebook's servers and sends them the logged
 * events, which this machine must not reach). It keeps the debug settings that the app sets.
 */
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

public class FacebookSdk {

    private static boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        return loggingBehaviors.contains(behavior);
    }
}
