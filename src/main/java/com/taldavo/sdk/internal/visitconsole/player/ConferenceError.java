package com.taldavo.sdk.internal.visitconsole.player;

/**
 * An error reported by a conference player, with a message that says what failed.
 */
public class ConferenceError {

    private final String message;

    public ConferenceError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
