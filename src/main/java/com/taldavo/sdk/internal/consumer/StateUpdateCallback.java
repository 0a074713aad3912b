/*
 * Applies a legal residence change locally once the server accepts it. The reply carries no body,
 * so on a 2xx code the State supplied at construction is written onto the consumer instance. The
 * reply then goes to the ErrorHandlingCallback parent on every path.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.StateImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles reloading a consumer with the state update
 */
class StateUpdateCallback extends ErrorHandlingCallback<Void, SDKErrorImpl> {

    final ConsumerServiceImpl consumerService;
    final Consumer consumer;
    /**
     * Must be a StateImpl, and consumer must be a ConsumerImpl, because both are cast on success.
     */
    final State state;

    StateUpdateCallback(ConsumerServiceImpl consumerService, ResponseCallback callback,
                         Consumer consumer, State state) {
        super(callback);
        this.consumerService = consumerService;
        this.consumer = consumer;
        this.state = state;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        // A failed reply leaves the consumer's legal residence unchanged.
        if (response.isSuccessful()) { // send update back to consumer instance
            ((ConsumerImpl) consumer).setLegalResidence((StateImpl) state);
        }
        // Runs after the update, so the consumer already holds the new state when the parent
        // handles the reply.
        super.onResponse(call, response);
    }
}
