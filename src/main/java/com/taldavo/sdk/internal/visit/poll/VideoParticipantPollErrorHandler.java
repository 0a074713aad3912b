/*
 * Turns a failed participant request into an empty result, so the poll stream keeps running.
 * Failures are counted only after PollState reports the consumer ended. At the limit, the error is
 * passed on, ending the stream in VideoParticipantPollErrorConsumer.
 */
package com.taldavo.sdk.internal.visit.poll;

import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class VideoParticipantPollErrorHandler implements Function<Throwable, ObservableSource<? extends VideoParticipantWrapper>> {

    final VideoParticipantPollRequest request;

    VideoParticipantPollErrorHandler(VideoParticipantPollRequest videoParticipantPollRequest) {
        this.request = videoParticipantPollRequest;
    }

    @Override
    public Observable<? extends VideoParticipantWrapper> apply(Throwable throwable) {
        Logger.e("VISIT", VisitPoller.LOG_TAG, "poll failure.  sending empty.", throwable);

        // Unlike the visit handler, this one does not mark the poll as failed.
        if (request.pollState.isConsumerEnded()) {
            // Suppose the limit is 3 and the count starts at 0. The first three failures after the
            // end raise the count to 3 and return empty; the fourth failure finds the count equal
            // to the limit and errors.
            if (request.pollState.getPollFailureCount() == request.failureLimit) {
                Logger.d("VISIT", VisitPoller.LOG_TAG, "Polling failed during exit");
                return Observable.error(throwable);
            }
            else {
                request.pollState.incrementPollFailureCount();
                Logger.d("VISIT", VisitPoller.LOG_TAG, "incremented poll failure");
            }
        }
        return Observable.empty();
    }

}
