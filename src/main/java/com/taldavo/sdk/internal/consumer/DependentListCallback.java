/*
 * Links a fetched list of dependents to their parent. On a 2xx reply, each ConsumerImpl in the
 * list gets the id of the consumer supplied at construction as its parent id. The reply then goes
 * to the ErrorHandlingCallback parent on every path.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.wrapper.DependentListWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles receiving a list of dependents from a network call
 */
class DependentListCallback extends ErrorHandlingCallback<DependentListWrapper, SDKErrorImpl> {

    final ConsumerServiceImpl consumerService;
    /**
     * Must be a ConsumerImpl, because its id is read through a cast.
     */
    final Consumer consumer;

    DependentListCallback(ConsumerServiceImpl consumerService, ResponseCallback callback, Consumer consumer) {
        super(callback);
        this.consumerService = consumerService;
        this.consumer = consumer;
    }

    @Override
    public void onResponse(Call<DependentListWrapper> call, Response<DependentListWrapper> response) {
        if (response.isSuccessful()) {
            // For example, three dependents all get the same parent id, and an empty list changes
            // nothing.
            for (ConsumerImpl dependent : response.body().getWrapped()) {
                dependent.setParentId(((ConsumerImpl) consumer).getId());
            }
        }
        // Runs after the ids are set, so the parent sees the linked dependents.
        super.onResponse(call, response);
    }
}
