package com.taldavo.sdk.exception;

/**
 * Reported when a visit is started while another visit is still being followed.
 */
public class VisitAlreadyStartedException extends Exception {

    public VisitAlreadyStartedException() {
        super("a visit has already been started");
    }
}
