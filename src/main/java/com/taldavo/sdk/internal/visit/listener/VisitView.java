/*
 * Extends the base visit view with the screen actions of a standard visit: visit start, extension
 * offers, timeout and end-near warnings, preview settings, guest invites and their errors, and IVR
 * initiation errors.
 */
package com.taldavo.sdk.internal.visit.listener;

import androidx.annotation.NonNull;

public interface VisitView extends BaseVisitView {

    void showVisitStarted();

    /**
     * The provider's first name and the formatted cost must be non-null.
     */
    void setExtensionOffered(@NonNull String consultantFirstName, @NonNull String formattedExtensionCost, int extensionMinutes);

    void setProviderTimeoutExpired(@NonNull String participantName, boolean isNoCharge, boolean isIVREnabled, boolean isReconnectFailed);

    void setPreviewEnabled(boolean cameraEnabled, boolean microphoneEnabled, boolean speakerEnabled);

    void setMaxInvitesReached(int maxInvites);

    void setInviteGuestError(@NonNull String errorMessage);

    void setEndNear();

    void inviteGuest();

    void setInviteGuestFailure();

    void setExtensionError();

    /**
     * Must return a non-null GuestInviteListener, such as the one a GuestInviteCallback reports
     * invite results to.
     */
    @NonNull
    GuestInviteListener getGuestInviteListener();

    void setInitiateIvrError();

}
