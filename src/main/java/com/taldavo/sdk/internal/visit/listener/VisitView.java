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
    void setExtensionOffered(@NonNull String participantId, @NonNull String participantName, int glyphResource);

    void setProviderTimeoutExpired(@NonNull String participantId, boolean audioEnabled, boolean videoEnabled, boolean connected);

    void setPreviewEnabled(boolean previewEnabled, boolean frontCamera, boolean animate);

    void setMaxInvitesReached(int participantsWaiting);

    void setInviteGuestError(@NonNull String participantName);

    void setEndNear();

    void inviteGuest();

    void setInviteGuestFailure();

    void setExtensionError();

    /**
     * Must return a non-null handler for guest invite events.
     */
    @NonNull
    GuestInviteListener getGuestInviteListener();

    void setInitiateIvrError();

}
