/*
 * Receives a single dependent reply and passes it, unchanged, to the ErrorHandlingCallback parent.
 * That parent holds the caller's callback, so every outcome follows the parent's handling.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.DependentWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles receiving a dependent from network
 */
class DependentCallback extends ErrorHandlingCallback<DependentWrapper, SDKErrorImpl> {

    final ConsumerServiceImpl consumerService;

    /**
     * The callback goes only to the parent; this class keeps no reference to it.
     */
    DependentCallback(ConsumerServiceImpl consumerService, ResponseCallback callback) {
        super(callback);
        this.consumerService = consumerService;
    }

    @Override
    public void onResponse(Call<DependentWrapper> call, Response<DependentWrapper> response) {
        // nothing to do here currently
        super.onResponse(call, response);
    }
}
