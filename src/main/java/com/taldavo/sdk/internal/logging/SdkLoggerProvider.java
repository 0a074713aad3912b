package com.taldavo.sdk.internal.logging;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.LogSink;

/**
 * The SDK's default log sink: it writes to Android's Log until a custom sink is set, and from
 * then on hands every message on to that sink instead. Priority and categories are kept here, so
 * they survive a change of sink.
 */
public final class SdkLoggerProvider implements LogSink {

    private static SdkLoggerProvider instance;

    private int priority = Log.INFO;
    private String[] logCategories;
    private LogSink customLogger;

    private SdkLoggerProvider() {
    }

    /**
     * @param context any context of the application; one sink serves the whole process
     * @return the sink
     */
    public static synchronized SdkLoggerProvider getInstance(@NonNull final Context context) {
        if (instance == null) {
            instance = new SdkLoggerProvider();
        }
        return instance;
    }

    /**
     * @param customLogger the sink to hand messages on to, or null to go back to Android's Log
     */
    public void setCustomLogger(@Nullable final LogSink customLogger) {
        this.customLogger = customLogger;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void setPriority(final int logPriority) {
        this.priority = logPriority;
    }

    @Nullable
    @Override
    public String[] getLogCategories() {
        return logCategories;
    }

    @Override
    public void setLogCategories(@Nullable final String[] logCategories) {
        this.logCategories = logCategories;
    }

    @Override
    public void log(final int priority, @Nullable final String category, @Nullable final String tag,
                    @Nullable final String message, @Nullable final Throwable t) {
        final LogSink sink = customLogger;
        if (sink != null) {
            sink.log(priority, category, tag, message, t);
        }
        else {
            final String text = t == null ? String.valueOf(message) : message + '\n' + Log.getStackTraceString(t);
            Log.println(priority, tag, text);
        }
    }
}
