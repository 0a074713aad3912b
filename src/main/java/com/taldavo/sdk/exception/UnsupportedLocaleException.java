/*
 * Checked exception whose message lists every supported locale; the text is built once in the
 * constructor and returned unchanged by getMessage.
 */
package com.taldavo.sdk.exception;

import java.util.List;

/**
 * Thrown when a locale is not one of the supported locales.
 */
public class UnsupportedLocaleException extends Exception {
    private String message = null;
    private final String locale;
    private final List<String> supportedLocales;
    public UnsupportedLocaleException(final String locale, final List<String> supportedLocales) {
        final StringBuilder sb = new StringBuilder();
        // Each locale gets one trailing space, so [en_US, es_US] ends the message with "en_US
        // es_US "; an empty list leaves it ending in "one of: ", and a null list throws
        // NullPointerException here.
        for (final String supportedLocale : supportedLocales) {
            sb.append(supportedLocale);
            sb.append(" ");
        }

        this.message = "locale "+locale+" not supported.  must be one of: "+sb;
        this.locale = locale;
        this.supportedLocales = supportedLocales;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
