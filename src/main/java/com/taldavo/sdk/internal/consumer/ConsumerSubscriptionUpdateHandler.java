/*
 * Handles the server reply to a subscription update and changes the consumer's stored
 * subscription. A successful reply with a wrapped body stores the subscription that was passed in,
 * and one without it clears the subscription. Both outcomes report success through callback with
 * two nulls. Unsuccessful replies go to ErrorHandlingCallback, which reports through the
 * responseCallback given to the constructor, not through callback.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.insurance.Subscription;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.wrapper.SubscriptionWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.Logger;

import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

class ConsumerSubscriptionUpdateHandler extends ErrorHandlingCallback<SubscriptionWrapper, SDKErrorImpl> {
    private final InsuranceManager insuranceManager;
    private final ResponseCallback callback;
    private final Consumer consumer;
    private final Subscription subscription;

    ConsumerSubscriptionUpdateHandler(InsuranceManager manager, ResponseCallback responseCallback, Consumer consumer,
                              Subscription subscription, ResponseCallback callback) {
        super(responseCallback);
        this.insuranceManager = manager;
        this.consumer = consumer;
        this.subscription = subscription;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<SubscriptionWrapper> call, Response<SubscriptionWrapper> response) {
        // On success, response.body() is assumed non-null. A null body would throw here.
        if (response.isSuccessful()) {
            Logger.d(InsuranceManager.LOG_TAG, "update insurance success.");
            // consumer is cast to ConsumerImpl, so any other Consumer implementation throws
            // ClassCastException.
            if (response.body().getWrapped() != null) {
                ((ConsumerImpl)consumer).setSubscription(subscription);
                callback.onResponse(null, null);
            } else {
                ((ConsumerImpl)consumer).setSubscription((Subscription) null);
                callback.onResponse(null, null);
            }
        } else {
            Logger.d(InsuranceManager.LOG_TAG, "update insurance NOT success. supering");
            super.onResponse(call, response);
        }
    }
}
