package app.logging;

import androidx.annotation.Nullable;

/**
 * Receives every log call. Category, tag, message and throwable may each be null, so
 * implementations must accept null in any of them.
 */
public interface LogSink {

    int getPriority();

    void setPriority(final int logPriority);

    @Nullable String[] getLogCategories();

    void setLogCategories(@Nullable final String[] logCategories);

    /**
     * @param priority Valid logging priority level WARN, INFO, DEBUG, etc
     * @param category Category String of logging, the kind of logging
     * @param tag      String of logging (ex. class name)
     * @param message  String of logging message
     * @param t        Throwable to log
     */
    public void log(final int priority, @Nullable final String category, @Nullable final String tag,
                    @Nullable final String message, @Nullable final Throwable t);
}
