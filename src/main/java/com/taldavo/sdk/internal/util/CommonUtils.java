package com.taldavo.sdk.internal.util;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.SDKLaunchParams;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.visit.ConsumerFeedbackQuestionImpl;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Shared checks and date text of the SDK.
 */
public final class CommonUtils {

    /**
     * The date text the server sends and receives: ISO-8601 with the zone offset, for example
     * "2024-03-07T09:30:00-0500" (the offset without a colon, which SimpleDateFormat reads and
     * writes on every Android version; its colon form needs API 24).
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private static final String LOG_TAG = CommonUtils.class.getName();

    private static final Pattern ZIP_CODE = Pattern.compile("\\d{5}(-\\d{4})?");

    private static final Pattern ADDRESS_LINE = Pattern.compile("[\\p{L}\\p{N} .,'#&/()-]+");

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

    /**
     * Passes when the flag is true; each subclass gives its own message.
     */
    public abstract static class BooleanCheck extends Validator<Boolean> {

        public BooleanCheck(final Boolean value) {
            super(value);
        }

        @Override
        public boolean isValid() {
            return Boolean.TRUE.equals(value);
        }
    }

    /**
     * Passes when there is a user token ("Bearer ..."), that is when a consumer is signed in.
     */
    public static class AuthTokenCheck extends BooleanCheck {

        public AuthTokenCheck(final String authToken) {
            super(!TextUtils.isEmpty(authToken));
        }

        @Override
        public String getErrorMessage() {
            return "no user authentication token - the consumer must be authenticated";
        }
    }

    /**
     * Passes when the condition holds; the name says what is required.
     */
    public static class ConditionCheck extends BooleanCheck {

        protected final String name;

        public ConditionCheck(final String name, final boolean condition) {
            super(condition);
            this.name = name;
        }

        @Override
        public String getErrorMessage() {
            return name + " is required";
        }
    }

    /**
     * Passes when each given date is valid and the start is not after the end; either may be
     * missing.
     */
    public static class DateRangeCheck extends Validator<SDKLocalDate> {

        private final SDKLocalDate end;

        public DateRangeCheck(final SDKLocalDate start, final SDKLocalDate end) {
            super(start);
            this.end = end;
        }

        @Override
        public boolean isValid() {
            return (value == null || value.isValid()) && (end == null || end.isValid())
                    && (value == null || end == null || !value.toDate().after(end.toDate()));
        }

        @Override
        public String getErrorMessage() {
            return "invalid date range " + value + " - " + end;
        }
    }

    /**
     * Passes when no consumer is given, or when one is given and a user token exists for it.
     */
    public static class ConsumerAuthCheck extends BooleanCheck {

        public ConsumerAuthCheck(final Consumer consumer, final String authToken) {
            super(consumer == null || !TextUtils.isEmpty(authToken));
        }

        @Override
        public String getErrorMessage() {
            return "a consumer was given but is not authenticated";
        }
    }

    /**
     * Passes when the list holds at least one consumer.
     */
    public static class ConsumerListCheck extends BooleanCheck {

        public ConsumerListCheck(final List<Consumer> consumers) {
            super(consumers != null && !consumers.isEmpty());
        }

        @Override
        public String getErrorMessage() {
            return "at least one consumer is required";
        }
    }

    /**
     * Passes when the launch params carry an appointment (engagement id), or when they are absent
     * and may be.
     */
    public static class LaunchParamsCheck extends BooleanCheck {

        public LaunchParamsCheck(final SDKLaunchParams launchParams, final boolean nullable) {
            super(launchParams == null ? nullable : launchParams.hasFeature("APPOINTMENT"));
        }

        @Override
        public String getErrorMessage() {
            return "launch params with an appointment are required";
        }
    }

    /**
     * Passes when the server's configuration enables the feature.
     */
    public static class FeatureEnabledCheck extends BooleanCheck {

        public FeatureEnabledCheck(final boolean enabled) {
            super(enabled);
        }

        @Override
        public String getErrorMessage() {
            return "this feature is not enabled";
        }
    }

    /**
     * Passes when there is a URL to send the request to.
     */
    public static class UrlCheck extends BooleanCheck {

        public UrlCheck(final String url) {
            super(!TextUtils.isEmpty(url));
        }

        @Override
        public String getErrorMessage() {
            return "the entity has no url";
        }
    }

    /**
     * @return whether the text holds more than white space
     */
    public static boolean hasText(@Nullable final String text) {
        return text != null && text.trim().length() > 0;
    }

    public static boolean isValidEmail(@Nullable final String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * An empty address line is valid unless it is required; a filled one may hold letters,
     * digits, spaces and common punctuation only.
     */
    public static boolean isValidAddress(@Nullable final String addressLine, final boolean required) {
        if (TextUtils.isEmpty(addressLine)) {
            return !required;
        }
        return ADDRESS_LINE.matcher(addressLine).matches();
    }

    /**
     * Puts FIELD_REQUIRED or FIELD_INVALID_FORMAT under key ("zipCode" when null). A ZIP code is
     * five digits, optionally followed by a dash and four more.
     */
    public static void validateZipCode(final boolean required, @Nullable final String key, @Nullable final String zipCode,
                                       @NonNull final Map<String, String> errors) {
        final String field = key != null ? key : "zipCode";
        if (TextUtils.isEmpty(zipCode)) {
            if (required) {
                errors.put(field, "FIELD_REQUIRED");
            }
        } else if (!ZIP_CODE.matcher(zipCode).matches()) {
            errors.put(field, "FIELD_INVALID_FORMAT");
        }
    }

    /**
     * Puts the address's field errors under "key.field". A missing address is an error only when
     * required; a complete address needs address1, city, state, ZIP code and, with several
     * countries, the country. Filled fields are always checked for their form.
     */
    public static void validateAddress(final boolean required, final boolean complete, @Nullable final Address address,
                                       final boolean multiCountry, @NonNull final Map<String, String> errors,
                                       @NonNull final String key) {
        if (address == null) {
            if (required) {
                errors.put(key, "FIELD_REQUIRED");
            }
            return;
        }
        if (TextUtils.isEmpty(address.getAddress1())) {
            if (complete) {
                errors.put(key + ".address1", "FIELD_REQUIRED");
            }
        } else if (!isValidAddress(address.getAddress1(), false)) {
            errors.put(key + ".address1", "FIELD_INVALID_FORMAT");
        }
        if (!isValidAddress(address.getAddress2(), false)) {
            errors.put(key + ".address2", "FIELD_INVALID_FORMAT");
        }
        if (complete && !hasText(address.getCity())) {
            errors.put(key + ".city", "FIELD_REQUIRED");
        }
        if (complete && address.getState() == null) {
            errors.put(key + ".state", "FIELD_REQUIRED");
        }
        if (complete && multiCountry && address.getCountry() == null) {
            errors.put(key + ".country", "FIELD_REQUIRED");
        }
        validateZipCode(complete, key + ".zipCode", address.getZipCode(), errors);
    }

    /**
     * Puts FIELD_INVALID_VALUE under "preferredLocale" when a locale is given that is not
     * supported.
     */
    public static void validateLocale(@Nullable final Locale locale, @Nullable final List<Locale> supportedLocales,
                                      @NonNull final Map<String, String> errors) {
        if (locale != null && supportedLocales != null && !supportedLocales.contains(locale)) {
            errors.put("preferredLocale", "FIELD_INVALID_VALUE");
        }
    }

    /**
     * Puts FIELD_REQUIRED under "consumerFeedbackQuestion" when there is no question or no
     * answer, and FIELD_INVALID_VALUE when the answer is not one of the offered ones.
     */
    public static void validateConsumerFeedbackQuestion(@Nullable final ConsumerFeedbackQuestion question,
                                                        @NonNull final Map<String, String> errors) {
        final ConsumerFeedbackQuestionImpl impl = (ConsumerFeedbackQuestionImpl) question;
        if (impl == null || !hasText(impl.getQuestionAnswer())) {
            errors.put("consumerFeedbackQuestion", "FIELD_REQUIRED");
        } else if (impl.getResponseOptions() != null && !impl.getResponseOptions().isEmpty()
                && !impl.getResponseOptions().contains(impl.getQuestionAnswer())) {
            errors.put("consumerFeedbackQuestion", "FIELD_INVALID_VALUE");
        }
    }

    /**
     * Logs an event of the SDK with its properties, for example the field errors of a validation.
     */
    public static void logEvent(@NonNull final String event, @Nullable final Map<String, String> properties) {
        Logger.d(LOG_TAG, event + " " + properties);
    }
}
