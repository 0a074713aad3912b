package com.taldavo.sdk.entity.provider;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * The estimated cost of a visit with a provider.
 */
public interface EstimatedVisitCost extends SDKEntity {

    double getCost();

    String getFormattedCost();

    double getExtensionCost();

    String getFormattedExtensionCost();

    String getCurrencyCode();

    boolean isDeferredBillingSupported();
}
