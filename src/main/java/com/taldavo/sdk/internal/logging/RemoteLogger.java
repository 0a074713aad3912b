package com.taldavo.sdk.internal.logging;

/**
 * Sends a message to the platform's remote log of the current visit.
 */
public interface RemoteLogger {

    void log(String message);
}
