package com.taldavo.sdk.internal.visit.listener;

/**
 * Told when a cancel visit request has finished, whatever its outcome.
 */
public interface CancelVisitListener {
    void onCancelFinished();
}
