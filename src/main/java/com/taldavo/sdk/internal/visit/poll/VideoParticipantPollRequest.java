/*
 * For each interval tick, requests the video participant with the SDK's anonymous auth, at the
 * endpoint APIUtil derives from the visit id; the tick value is unused.
 * VideoParticipantPollErrorHandler reads this object's PollState and failure limit, so failures on
 * every tick add to one shared count.
 */
package com.taldavo.sdk.internal.visit.poll;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

// sends a video participant poll request for each tick of the poll interval in VisitPoller
class VideoParticipantPollRequest implements Function<Long, ObservableSource<VideoParticipantWrapper>> {

    final VisitPoller poller;
    final VisitAPI visitApi;
    final AWSDKImpl awsdk;
    final String visitId;
    final PollState pollState;
    final int failureLimit;

    VideoParticipantPollRequest(VisitPoller visitPoller,
        VisitAPI visitApi,
        AWSDKImpl awsdk,
        String visitId,
        PollState pollState,
        int failureLimit) {
        this.poller = visitPoller;
        this.visitApi = visitApi;
        this.awsdk = awsdk;
        this.visitId = visitId;
        this.pollState = pollState;
        this.failureLimit = failureLimit;
    }

    @Override
    public ObservableSource<VideoParticipantWrapper> apply(Long ticks) throws Exception {
        return visitApi.getVideoParticipant(awsdk.getAnonymousAuth(),
            poller.apiUtil.getEndpoint(visitId))
            .onErrorResumeNext(new VideoParticipantPollErrorHandler(this));
    }

}
