/*
 * Notified when a visit connects and when it disconnects.
 */
package com.taldavo.sdk.internal.visit.listener;

public interface VisitLifecycleListener {
    void onVisitConnected();

    void onVisitDisconnected();
}
