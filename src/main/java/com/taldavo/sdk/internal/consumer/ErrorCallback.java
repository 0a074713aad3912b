/*
 * Adapts an RxJava error consumer to the SDK's callback error path. Each Throwable goes to
 * onFailure of a new ErrorHandlingCallback that wraps the visit action callback, with a null Call
 * because no Retrofit call produced the error.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.VisitActionCallback;
import io.reactivex.functions.Consumer;

class ErrorCallback implements Consumer<Throwable> {

    final VisitWorkflow workflow;

    final VisitActionCallback callback;

    ErrorCallback(final VisitWorkflow workflow, final VisitActionCallback callback) {
        this.workflow = workflow;
        this.callback = callback;
    }

    @Override
    public void accept(final Throwable throwable) {
        final ErrorHandlingCallback<?, ?> handler = new ErrorHandlingCallback<>(callback);
        handler.onFailure(null, throwable);
    }
}
