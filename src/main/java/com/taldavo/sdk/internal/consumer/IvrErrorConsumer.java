/*
 * Rx error consumer for the IVR flow that routes a stream error to the form callback through
 * ErrorHandlingCallback's failure path.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.FormCallback;
import io.reactivex.functions.Consumer;

class IvrErrorConsumer implements Consumer<Throwable> {

    final VisitWorkflow visitWorkflow;

    final FormCallback callback;

    IvrErrorConsumer(VisitWorkflow visitWorkflow, FormCallback callback) {
        this.visitWorkflow = visitWorkflow;
        this.callback = callback;
    }

    /**
     * A stream error has no Retrofit call, so null stands in as the call argument; a new wrapper
     * is built for each error.
     */
    @Override
    public void accept(Throwable throwable) {
        new ErrorHandlingCallback<>(callback).onFailure(null, throwable);
    }
}
