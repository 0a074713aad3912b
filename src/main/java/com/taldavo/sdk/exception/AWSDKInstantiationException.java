package com.taldavo.sdk.exception;

/**
 * Thrown when the SDK could not be instantiated.
 */
public class AWSDKInstantiationException extends Exception {

    /**
     * Constructs and initializes a new SDK instantiation exception with a specified throwable.
     * @param throwable the {@link Throwable} that caused this exception.
     */
    public AWSDKInstantiationException(Throwable throwable) {
        // The throwable becomes the cause, and the message defaults to its toString text.
        super(throwable);
    }
}
