package com.taldavo.sdk.internal.visit.listener;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;

/**
 * Handles guest invite callback events.
 */
public interface GuestInviteListener {

    /**
     * Takes a non-null email address.
     */
    void onInviteSent(@NonNull String emailAddress);

    /**
     * @param sdkError the error returned for the invite request
     */
    void onInviteError(@NonNull SDKError sdkError);

    /**
     * Invoked when the guest invite request could not be processed.
     */
    void onInviteFailed();

    /**
     * GuestInviteCallback calls this when the invite returned a payload.
     */
    void onInviteSucceeded();
}
