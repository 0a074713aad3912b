/*
 * Rx fallback attached by VisitPollFunction to each poll request. When a request errors, the
 * throwable goes to that function's VisitActionCallback through handleError. An empty Observable
 * then replaces the failed request.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Handles errors in the poll call
 */
class VisitPollErrorHandler implements Function<Throwable, ObservableSource<? extends VisitWrapper>> {

    final VisitPollFunction visitPollFunction;

    VisitPollErrorHandler(VisitPollFunction visitPollFunction) {
        this.visitPollFunction = visitPollFunction;
    }

    @Override
    public ObservableSource<? extends VisitWrapper> apply(Throwable throwable) throws Exception {
        Logger.d(VisitWorkflow.LOG_TAG, "visit poll failed, notifying callback. returning empty.");
        // The error is reported before the empty stream is returned, so the caller learns of it
        // even though the stream completes with no item.
        visitPollFunction.callback.handleError(throwable);
        // kill this chain, don't let anything else work from the result
        return Observable.empty();
    }
}
