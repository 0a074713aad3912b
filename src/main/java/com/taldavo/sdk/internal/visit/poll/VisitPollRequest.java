/*
 * For each tick, requests the visit using the user auth for the visit id and the endpoint APIUtil
 * derives from that id; the tick count is ignored. VisitPollErrorHandler reads this object's
 * PollState and failure limit, so a single failure count builds up across ticks.
 */
package com.taldavo.sdk.internal.visit.poll;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.util.Logger;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Sends a visit poll request for each tick of the poll interval started in {@link
 * VisitPoller#startVisitPolling(AWSDKImpl, PollState, VisitAPI, String, long, int)}.
 */
class VisitPollRequest implements Function<Long, ObservableSource<VisitWrapper>> {

    final VisitPoller poller;
    final VisitAPI visitApi;
    final AWSDKImpl awsdk;
    final String visitId;
    final PollState pollState;
    final int failureLimit;

    VisitPollRequest(VisitPoller visitPoller,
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
    public ObservableSource<VisitWrapper> apply(Long ticks) throws Exception {
        Logger.d("VISIT", VisitPoller.LOG_TAG, "Sending visit poll request");
        // Catching errors on each inner request keeps one failed call from ending the interval.
        // Only an error the handler rethrows reaches VisitPollErrorConsumer, which stops all
        // polling.
        return visitApi.getVisitRx(awsdk.getUserAuth(visitId),
            poller.apiUtil.getEndpoint(visitId),
            null)
            .onErrorResumeNext(new VisitPollErrorHandler(this));
    }

}
