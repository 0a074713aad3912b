package com.taldavo.sdk.internal.util;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.AbsSDKEntity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared checks and date text of the SDK.
 */
public final class CommonUtils {

    /**
     * The date text the server sends and receives: ISO-8601 with the zone offset, for example
     * "2024-03-07T09:30:00-05:00".
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

    private CommonUtils() {
    }

    /**
     * @return the date as text in the given zone
     */
    @NonNull
    public static String formatDate(@NonNull final Date date, @NonNull final TimeZone timeZone) {
        final DateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /**
     * @return the date that the text written by {@link #formatDate(Date, TimeZone)} stands for
     * @throws IllegalArgumentException when the text is not such a date
     */
    @NonNull
    public static Date parseDate(@NonNull final String text) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        } catch (final ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    /**
     * Runs the checks in order and throws the exception of the first that fails.
     */
    public static void validate(@NonNull final Validator... validators) {
        for (final Validator validator : validators) {
            if (!validator.isValid()) {
                throw validator.getException();
            }
        }
    }

    /**
     * A check of one value.
     *
     * @param <T> the type of the value
     */
    public abstract static class Validator<T> {

        protected final T value;

        protected Validator(final T value) {
            this.value = value;
        }

        public abstract boolean isValid();

        public abstract String getErrorMessage();

        public RuntimeException getException() {
            return new IllegalArgumentException(getErrorMessage());
        }
    }

    /**
     * Passes when the entity has a link of the given name.
     */
    public static class EntityLinkCheck extends Validator<AbsSDKEntity> {

        private final String linkName;

        public EntityLinkCheck(final AbsSDKEntity entity, final String linkName) {
            super(entity);
            this.linkName = linkName;
        }

        @Override
        public boolean isValid() {
            return value != null && value.getLink(linkName) != null;
        }

        @Override
        public String getErrorMessage() {
            return "the entity has no \"" + linkName + "\" link";
        }
    }
}
