/*
 * Adjusts a newly added dependent before normal reply handling. On a successful reply with a body,
 * the DependentImpl inside gets the parent id taken from the consumer supplied at construction.
 * The reply then goes to the ErrorHandlingCallback parent in every case.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.wrapper.DependentWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Callback that handles retrofit async response for a dependent, carrying over the parent id
 */
class DependentAddCallback extends ErrorHandlingCallback<DependentWrapper, SDKErrorImpl> {

    final ConsumerServiceImpl consumerService;
    final ConsumerImpl consumer;

    DependentAddCallback(ConsumerServiceImpl consumerService, ResponseCallback callback, ConsumerImpl consumer) {
        super(callback);
        this.consumerService = consumerService;
        this.consumer = consumer;
    }

    @Override
    public void onResponse(Call<DependentWrapper> call, Response<DependentWrapper> response) {
        // Failed replies and empty bodies are left untouched.
        if (response.isSuccessful() && response.body() != null) {
            // Copies the consumer's parent id, not the consumer's own id, onto the new dependent.
            response.body().getWrapped().setParentId(consumer.getParentId());
        }
        // Runs after the id is set, on every path, so the parent sees the updated dependent.
        super.onResponse(call, response);
    }
}
