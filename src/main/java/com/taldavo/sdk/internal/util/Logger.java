/*
 * A static logging facade that sends every message to one process-wide sink. Each level method, in
 * both the short and the long naming, ends in log(), which first asks isLoggable whether the sink
 * accepts that priority and category. Priorities are the android.util.Log constants, from VERBOSE
 * to ERROR, compared as integers. With no sink set, every call is a no-op.
 */
package com.taldavo.sdk.internal.util;

import android.util.Log;

import androidx.annotation.Nullable;

import app.logging.LogSink;

import java.util.Arrays;

/**
 * The SDK's logging facade. Every call goes to the sink set by {@link #setLogger(LogSink)} when
 * the sink's priority and categories let it through; without a sink nothing is logged. Calls
 * without a category log under "DEFAULT".
 */
public final class Logger {

    /**
     * With a sink that lists categories, calls without a category pass only if this name is
     * listed.
     */
    private static final String DEFAULT_CATEGORY = "DEFAULT";

    /**
     * Shared by every caller in the process; setLogger(null) turns logging off from the next call
     * onward.
     */
    private static LogSink logSink;

    private Logger() {
    }

    public static void setLogger(@Nullable final LogSink sink) {
        logSink = sink;
    }

    /**
     * @return true when a message of this priority and category reaches the sink: at or above the
     * sink's priority, and in its categories unless it names none
     */
    public static boolean isLoggable(final int priority, @Nullable final String category) {
        // The field is read once into a local, so the null check and the priority check use the
        // same sink.
        final LogSink sink = logSink;
        // For example, with a sink priority of Log.INFO (4), a debug message (3) is dropped and a
        // warn message (5) passes.
        if (sink == null || priority < sink.getPriority()) {
            return false;
        }
        final String[] categories = sink.getLogCategories();
        // A null array accepts every category, while an empty array accepts none; matching uses
        // equals.
        return categories == null || Arrays.asList(categories).contains(category);
    }

    private static void log(final int priority, final String category, final String tag,
                            final String message, @Nullable final Throwable t) {
        if (isLoggable(priority, category)) {
            logSink.log(priority, category, tag, message, t);
        }
    }

    /**
     * In the two-string form the first argument is the tag, and in the three-string form it is the
     * category, so d("X", "Y") logs under DEFAULT with tag "X".
     */
    public static void v(String tag, String message) { log(Log.VERBOSE, DEFAULT_CATEGORY, tag, message, null); }
    public static void v(String category, String tag, String message) { log(Log.VERBOSE, category, tag, message, null); }

    public static void d(String tag, String message) { log(Log.DEBUG, DEFAULT_CATEGORY, tag, message, null); }
    public static void d(String category, String tag, String message) { log(Log.DEBUG, category, tag, message, null); }

    public static void i(String tag, String message) { log(Log.INFO, DEFAULT_CATEGORY, tag, message, null); }
    public static void i(String category, String tag, String message) { log(Log.INFO, category, tag, message, null); }

    public static void w(String tag, String message) { log(Log.WARN, DEFAULT_CATEGORY, tag, message, null); }
    public static void w(String category, String tag, String message) { log(Log.WARN, category, tag, message, null); }

    public static void e(String tag, String message) { log(Log.ERROR, DEFAULT_CATEGORY, tag, message, null); }
    public static void e(String category, String tag, String message) { log(Log.ERROR, category, tag, message, null); }
    /**
     * This overload and e(category, tag, message) differ only in the type of the third argument,
     * so a literal null there fails to compile as ambiguous.
     */
    public static void e(String tag, String message, Throwable t) { log(Log.ERROR, DEFAULT_CATEGORY, tag, message, t); }
    public static void e(String category, String tag, String message, Throwable t) { log(Log.ERROR, category, tag, message, t); }

    /**
     * These long names only delegate to the short ones, and not every short overload has one;
     * verbose has no category form, and error has no form with both a category and a throwable.
     */
    public static void verbose(String tag, String message) { v(tag, message); }

    public static void debug(String tag, String message) { d(tag, message); }
    public static void debug(String category, String tag, String message) { d(category, tag, message); }

    public static void info(String tag, String message) { i(tag, message); }
    public static void info(String category, String tag, String message) { i(category, tag, message); }

    public static void warn(String tag, String message) { w(tag, message); }
    public static void warn(String category, String tag, String message) { w(category, tag, message); }

    public static void error(String tag, String message) { e(tag, message); }
    public static void error(String category, String tag, String message) { e(category, tag, message); }
    public static void error(String tag, String message, Throwable t) { e(tag, message, t); }
}
