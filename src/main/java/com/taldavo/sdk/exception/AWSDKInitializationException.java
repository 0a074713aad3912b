package com.taldavo.sdk.exception;

/**
 * Thrown when the SDK could not be initialized.
 */
public class AWSDKInitializationException extends Exception {
}
