package com.taldavo.sdk.entity.visit;

/**
 * Marker interface.
 */
public interface TriageQuestion {
}
