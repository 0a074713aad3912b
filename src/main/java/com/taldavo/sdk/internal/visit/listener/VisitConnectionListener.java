package com.taldavo.sdk.internal.visit.listener;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.visit.VisitImpl;

/**
 * An interface that acts as a handler for when the visit connection call returns with data.
 */
public interface VisitConnectionListener {
    /**
     * Receives the non-null visit from a successful update.
     */
    void onVisitUpdated(@NonNull VisitImpl visit);
    /**
     * Called for both error statuses and transport failures.
     */
    void onConnectionFailed();
}
