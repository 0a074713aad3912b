package com.taldavo.sdk.exception;

/**
 * Thrown when a request needs a feature that the server's configuration has not enabled.
 */
public class FeatureNotEnabledException extends Exception {

    public FeatureNotEnabledException(final String message) {
        super(message);
    }
}
