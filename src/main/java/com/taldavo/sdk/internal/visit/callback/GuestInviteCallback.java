/*
 * Turns the outcome of a guest-invite request into calls on a GuestInviteListener. A returned
 * VideoInvitation means success, a missing one means the server sent an SDKError, and a thrown
 * failure means the request did not complete.
 */
package com.taldavo.sdk.internal.visit.callback;

import androidx.annotation.NonNull;

import app.callback.ResponseCallback;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.internal.entity.visit.VideoInvitation;
import com.taldavo.sdk.internal.visit.listener.GuestInviteListener;
import com.taldavo.sdk.internal.util.Logger;

public class GuestInviteCallback implements ResponseCallback<VideoInvitation, SDKError> {

    private static final String LOG_TAG = "com.taldavo.sdk.internal.a.a.f";

    private GuestInviteListener handler;

    public GuestInviteCallback(GuestInviteListener handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(VideoInvitation payload, SDKError error) {
        // Success is judged by the payload alone. When the payload is null, error is dereferenced
        // for logging, so a null payload must come with a non-null SDKError.
        if (payload != null) {
            Logger.d("VISIT", LOG_TAG, "guest invited successfully");

            handler.onInviteSucceeded();
        } else {
            Logger.d("VISIT", LOG_TAG, "guest invite error: " + error.toString());

            handler.onInviteError(error);
        }
    }

    /**
     * The throwable is only logged; the listener gets no detail about the failure.
     */
    @Override
    public void onFailure(@NonNull Throwable throwable) {
        Logger.e("VISIT", LOG_TAG, "guest invite failure", throwable);

        handler.onInviteFailed();
    }
}
