package com.taldavo.sdk.internal.visit.listener;

/**
 * Follows a request to extend the visit.
 */
public interface ExtendedVisitListener {
    void setExtendingVisit(boolean extending);

    void setExtensionOfferVisible(boolean visible);

    void onExtendVisitFailed();
}
