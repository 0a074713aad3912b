package com.taldavo.sdk.exception;

/**
 * Thrown when the SDK's resource configuration is inconsistent, for example certificate pinning
 * turned on with host and certificate lists of different lengths. Unchecked, as it points at a
 * build mistake rather than a condition a caller can handle.
 */
public class AWSDKConfigurationException extends RuntimeException {

    /**
     * @param message what is misconfigured
     */
    public AWSDKConfigurationException(final String message) {
        super(message);
    }
}
