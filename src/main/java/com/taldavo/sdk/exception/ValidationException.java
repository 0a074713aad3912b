/*
 * Unchecked exception whose getMessage returns the text passed to the constructor rather than the
 * superclass message.
 */
package com.taldavo.sdk.exception;

/**
 * Thrown when a validation fails.
 */
public class ValidationException extends RuntimeException {
    private final String message;
    public ValidationException(final String message){
        this.message = message;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
