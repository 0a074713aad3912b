package com.taldavo.sdk.internal.visit.listener;

import androidx.annotation.NonNull;

/**
 * Adds participant, connection and visit status display to the base visit view.
 */
public interface VisitView extends BaseVisitView {

    void showVisitStarted();

    /**
     * The participant id and name must be non-null.
     */
    void showParticipantJoined(@NonNull String participantId, @NonNull String participantName, int glyphResource);

    void showParticipantState(@NonNull String participantId, boolean audioEnabled, boolean videoEnabled, boolean connected);

    void setPreviewEnabled(boolean previewEnabled, boolean frontCamera, boolean animate);

    void showWaitingCount(int participantsWaiting);

    void showParticipantName(@NonNull String participantName);

    void showConnectionLost();

    void showReconnecting();

    void showVisitEnded();

    void hideVisitInfo();

    /**
     * Must return a non-null handler for guest invite events.
     */
    @NonNull
    GuestInviteListener getErrorHandler();

    void showPlaceholder();

}
