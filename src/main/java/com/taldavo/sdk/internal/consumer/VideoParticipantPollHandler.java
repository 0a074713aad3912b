/*
 * Consumes guest video participant updates from polling and acts on the conference status.
 * Started, Ended and Cancelled each stop guest polling and then launch the video intent, ask for a
 * retry or cancel, in that order of checks. Any other status, and a null wrapper, leave polling
 * running.
 */
package com.taldavo.sdk.internal.consumer;

import android.content.Intent;

import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.util.Logger;

import app.callback.LaunchCallback;
import io.reactivex.functions.Consumer;

/**
 * An {@link Consumer} implementation to handle updates from the guest video server (via a poll operation)
 */
class VideoParticipantPollHandler implements Consumer<VideoParticipantWrapper> {

    final VisitWorkflow workflow;
    final Intent intent;
    final LaunchCallback callback;

    VideoParticipantPollHandler(final VisitWorkflow workflow, final Intent intent, final LaunchCallback callback) {
        this.workflow = workflow;
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("checkstyle:RequireThis")
    public void accept(final VideoParticipantWrapper wrapper) {
        if (wrapper != null) {
            final VideoParticipantImpl participant = wrapper.getWrapped();
            Logger.d(VisitWorkflow.LOG_TAG, String.format("Received updated video participant from poll. status = %s", participant.getConferenceStatus()));
            // The status strings are matched exactly and are case-sensitive, so for example
            // started falls through with no action.
            if ("Started".equals(participant.getConferenceStatus())) {
                workflow.cancelGuestPolling();
                // The video intent is built from the participant together with the intent this
                // handler was created with.
                final Intent videoIntent = workflow.getSdk().makeGuestVideoVisitIntent(participant, intent);
                callback.launchIntent(videoIntent);
            } else if ("Ended".equals(participant.getConferenceStatus())) {
                workflow.cancelGuestPolling();
                callback.onRetry();
            } else if ("Cancelled".equals(participant.getConferenceStatus())) {
                workflow.cancelGuestPolling();
                callback.onCancel();
            }
        } else {
            // A null wrapper is only logged, and polling goes on.
            Logger.d(VisitWorkflow.LOG_TAG, "poll - video participant null for some reason");
        }

    }
}
