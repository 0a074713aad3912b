/*
 * Thin static wrappers that pass the tag, message and optional throwable unchanged to the matching
 * android.util.Log level, so every log line of the app goes through one class.
 */
package com.taldavo.android.member.util;

import android.util.Log;

/**
 * The member app's log calls, handed on to android.util.Log under the caller's tag.
 */
public class LogUtil {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Logs the throwable's stack trace along with the message.
     */
    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
