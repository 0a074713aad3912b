package com.taldavo.sdk.internal.visit.listener;

/**
 * Told when the server has ended the visit.
 */
public interface EndVisitListener {
    void onVisitEnded();
}
