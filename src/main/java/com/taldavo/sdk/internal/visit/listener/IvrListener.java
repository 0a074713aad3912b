package com.taldavo.sdk.internal.visit.listener;

/**
 * Told whether an IVR call-back could be initiated.
 */
public interface IvrListener {
    void onIvrInitiated();

    void onIvrInitiateFailed();
}
