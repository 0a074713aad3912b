package com.taldavo.sdk.internal.visit.poll;

import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Turns a poll failure into an empty result.  If the consumer has ended and the failure limit
 * has been reached, the failure is passed on instead.
 */
class VisitPollErrorHandler implements Function<Throwable, ObservableSource<VisitWrapper>> {

    final VisitPollRequest request;

    VisitPollErrorHandler(VisitPollRequest request) {
        this.request = request;
    }

    @Override
    public ObservableSource<VisitWrapper> apply(Throwable throwable) {
        // Failures are counted only while the consumer has ended. Otherwise every failure is
        // swallowed and polling continues.
        if (request.pollState.isConsumerEnded()) {
            // Exact match against the limit. If the count starts at 0 with a limit of 3, three
            // failures are swallowed and the fourth is passed on.
            if (request.pollState.getPollFailureCount() == request.failureLimit) {
                Logger.d("VISIT", VisitPoller.LOG_TAG, "Polling failed during end");
                return Observable.error(throwable);
            }
            else {
                request.pollState.incrementPollFailureCount();
                Logger.d("VISIT", VisitPoller.LOG_TAG, "incremented poll failure");
            }
        }
        Logger.e("VISIT", VisitPoller.LOG_TAG, "poll failure. returning empty.", throwable);
        // Marks the last poll as failed; the consumer-ended flag is left as it is.
        request.pollState.setPollSucceeded(false);
        return Observable.empty();
    }

}
