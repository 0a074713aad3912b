/*
 * Adds showing and hiding of a visit-extension offer to the base visit view.
 */
package com.taldavo.sdk.internal.visit.listener;

public interface ExtendedVisitView extends BaseVisitView {

    void showExtensionOffer();

    void hideExtensionOffer();
}
