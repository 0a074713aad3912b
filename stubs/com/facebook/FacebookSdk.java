/*
 * Plain stand-in for Facebook's SDK settings (com.facebook.android:facebook-core is served, but at
 * its start it fetches the app's settings from Facebook's servers and sends them the logged
 * events, which this machine must not reach). It takes the debug settings that the app sets;
 * nothing reads them.
 */
package com.facebook;

public class FacebookSdk {

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
