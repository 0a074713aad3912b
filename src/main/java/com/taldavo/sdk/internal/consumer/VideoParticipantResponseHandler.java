/*
 * Handles the reply to the first video participant request. A successful reply starts
 * guest-conference polling for the returned participant, with the stored intent and launch
 * callback, and any other reply goes to the base error handling.
 */
package com.taldavo.sdk.internal.consumer;

import android.content.Intent;

import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;

import app.callback.LaunchCallback;
import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * A callback that starts polling the guest conference once the video participant request succeeds
 */
class VideoParticipantResponseHandler extends ErrorHandlingCallback<VideoParticipantWrapper, SDKErrorImpl> {

    final VisitWorkflow workflow;
    final Intent intent;
    final LaunchCallback callback;

    VideoParticipantResponseHandler(final VisitWorkflow workflow, final ResponseCallback responseCallback, final Intent intent, final LaunchCallback callback) {
        super(responseCallback);
        this.workflow = workflow;
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    public void onResponse(final Call<VideoParticipantWrapper> call, final Response<VideoParticipantWrapper> response) {
        if (response.isSuccessful()) {
            // On success the body is assumed to be present, so a null body would throw a
            // NullPointerException here.
            workflow.pollGuestConference(response.body().getWrapped(), intent, callback);
        } else {
            // Only unsuccessful replies reach the base handler; a successful reply is never passed
            // to the response callback here.
            super.onResponse(call, response);
        }
    }
}
