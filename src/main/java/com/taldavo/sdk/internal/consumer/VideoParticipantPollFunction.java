package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.util.Logger;

import app.callback.LaunchCallback;

/**
 * An {@link c.a.c.f_2} implementation to call to the video participant status APIs
 */
class VideoParticipantPollFunction implements c.a.c.f_2<Long, c.a.l<VideoParticipantWrapper>> {

    final VisitWorkflow workflow;
    final VisitAPI api;
    final String authKey;
    final LaunchCallback callback;

    VideoParticipantPollFunction(final VisitWorkflow workflow, final VisitAPI api, final String authKey, final LaunchCallback callback) {
        this.workflow = workflow;
        this.api = api;
        this.authKey = authKey;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("checkstyle:RequireThis")
    public c.a.l<VideoParticipantWrapper> apply(final Long aLong) throws Exception {
        Logger.d(VisitWorkflow.LOG_TAG, "Sending video participant poll request");
        return api.getVideoParticipant(workflow.getAnonymousAuth(), workflow.getEndpoint(authKey)).c(new VideoParticipantPollRecovery(this));
    }
}
