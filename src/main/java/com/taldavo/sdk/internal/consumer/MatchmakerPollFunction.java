/*
 * Maps each poll tick to one matchmaking-status request. The user auth key and the endpoint both
 * come from the workflow, and the query values come from the stored matchmaker request. Its
 * results go to the status and error handlers that receive the stream.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.entity.matchmaker.MatchmakerRequest;
import com.taldavo.sdk.internal.entity.wrapper.MatchmakingStatusWrapper;
import com.taldavo.sdk.internal.util.Logger;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * An {@link Function} implementation to call to the matchmaker status APIs
 */
class MatchmakerPollFunction implements Function<Long, ObservableSource<MatchmakingStatusWrapper>> {

    final VisitWorkflow workflow;
    final VisitAPI api;
    final String authKey;
    final MatchmakerRequest request;
    /**
     * Despite its name, this value is used only as the number of times a failed status request is
     * resubscribed.
     */
    final long timeout;

    MatchmakerPollFunction(final VisitWorkflow workflow, final VisitAPI api, final String authKey, final MatchmakerRequest request, final long timeout) {
        this.workflow = workflow;
        this.api = api;
        this.authKey = authKey;
        this.request = request;
        this.timeout = timeout;
    }

    @Override
    @SuppressWarnings("checkstyle:RequireThis")
    public ObservableSource<MatchmakingStatusWrapper> apply(final Long aLong) throws Exception {
        Logger.d(VisitWorkflow.LOG_TAG, "Sending matchmaker poll request");
        // With RxJava's retry(n), a failing request is retried up to n more times before the error
        // moves downstream to the error handler. The stored key is passed both as the consumer id
        // for auth and as the endpoint path.
        return api.getMatchmakingStatus(workflow.getUserAuth(authKey), workflow.getEndpoint(authKey), null, request.getPracticeId(), request.getProviderTypes(),
                request.getSpecialtyId()).retry((long)timeout);
    }
}
