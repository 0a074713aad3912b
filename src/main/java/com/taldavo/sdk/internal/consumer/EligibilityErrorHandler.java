package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.ResponseCallback;

import io.reactivex.functions.Consumer;

/**
 * Passes a Throwable from the eligibility stream to a new ErrorHandlingCallback on the caller's
 * callback. The failure is then reported in the same way as a failed network call.
 */
class EligibilityErrorHandler implements Consumer<Throwable> {

    private final InsuranceManager insuranceManager;
    private final ResponseCallback callback;

    EligibilityErrorHandler(InsuranceManager manager, ResponseCallback callback) {
        this.insuranceManager = manager;
        this.callback = callback;
    }

    @Override
    public void accept(Throwable throwable) {
        // The Call argument is null because the error comes from the reactive stream, not from a
        // Retrofit call.
        new ErrorHandlingCallback<>(callback).onFailure(null, throwable);
    }
}
