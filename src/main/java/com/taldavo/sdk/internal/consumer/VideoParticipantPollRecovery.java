/*
 * Recovers from a failed video participant poll request. It passes the error to the poll
 * function's launch callback and replaces the failure with an empty Observable.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.util.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * An {@link Function} implementation to recover poll results on error.
 */
class VideoParticipantPollRecovery implements Function<Throwable, Observable<? extends VideoParticipantWrapper>> {

    final VideoParticipantPollFunction function;

    VideoParticipantPollRecovery(final VideoParticipantPollFunction function) {
        this.function = function;
    }

    @Override
    @SuppressWarnings("checkstyle:RequireThis")
    public Observable<? extends VideoParticipantWrapper> apply(final Throwable throwable) {
        Logger.d(VisitWorkflow.LOG_TAG, "video participant poll failed, notifying callback. returning empty");
        // The error is reported before the empty result is returned, so the caller learns of every
        // failed request.
        function.callback.handleError(throwable);
        // Because an empty source emits nothing and completes, no error reaches the subscriber
        // from this request.
        return Observable.empty();
    }
}
