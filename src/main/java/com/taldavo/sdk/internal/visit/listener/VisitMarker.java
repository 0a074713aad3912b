package com.taldavo.sdk.internal.visit.listener;

/**
 * Marker interface without members.
 */
public interface VisitMarker {

}
