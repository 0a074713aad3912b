/*
 * Rx error consumer that wraps callback in a new ErrorHandlingCallback and calls its onFailure.
 * Stream errors thus reach the caller the same way Retrofit failures do.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.ResponseCallback;
import io.reactivex.functions.Consumer;

/**
 * Callback quickly forwards a failure when called
 */
class FailureForwardCallback implements Consumer<Throwable> {

    final VisitWorkflow visitWorkflow;
    final ResponseCallback callback;

    FailureForwardCallback(VisitWorkflow visitWorkflow, ResponseCallback callback) {
        this.visitWorkflow = visitWorkflow;
        this.callback = callback;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        // No Retrofit Call exists in an Rx stream, so null is passed in its place.
        new ErrorHandlingCallback<>(callback).onFailure(null, throwable);
    }
}
