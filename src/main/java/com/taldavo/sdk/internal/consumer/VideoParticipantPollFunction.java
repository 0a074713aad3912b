/*
 * Maps each poll tick to one request for the guest video participant, sent with the anonymous auth
 * key. Any failure is turned into an empty result through the recovery function, so the error goes
 * to the launch callback and not down the poll stream.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.util.Logger;

import app.callback.LaunchCallback;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * An {@link Function} implementation to call to the video participant status APIs
 */
class VideoParticipantPollFunction implements Function<Long, ObservableSource<VideoParticipantWrapper>> {

    final VisitWorkflow workflow;
    final VisitAPI api;
    final String authKey;
    /**
     * The launch callback is not used here; the recovery function reads it to report errors.
     */
    final LaunchCallback callback;

    VideoParticipantPollFunction(final VisitWorkflow workflow, final VisitAPI api, final String authKey, final LaunchCallback callback) {
        this.workflow = workflow;
        this.api = api;
        this.authKey = authKey;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("checkstyle:RequireThis")
    public ObservableSource<VideoParticipantWrapper> apply(final Long aLong) throws Exception {
        Logger.d(VisitWorkflow.LOG_TAG, "Sending video participant poll request");
        // The stored key is used only as the endpoint path, while auth always uses the anonymous
        // key.
        return api.getVideoParticipant(workflow.getAnonymousAuth(), workflow.getEndpoint(authKey)).onErrorResumeNext(new VideoParticipantPollRecovery(this));
    }
}
