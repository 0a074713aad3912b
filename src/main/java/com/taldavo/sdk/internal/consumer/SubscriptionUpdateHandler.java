/*
 * Handles the server reply to a subscription update that may start an eligibility check. If the
 * reply carries an eligibility request id, the work passes to InsuranceManager polling and the
 * callback is answered later. If it has no id, the subscription is stored at once. If the wrapped
 * body is missing, the subscription is cleared. Unsuccessful replies go to ErrorHandlingCallback
 * with the responseCallback given to the constructor.
 */
package com.taldavo.sdk.internal.consumer;

import android.text.TextUtils;

import com.taldavo.sdk.entity.insurance.Subscription;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.insurance.EligibilityResponse;
import com.taldavo.sdk.internal.entity.wrapper.SubscriptionWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.Logger;

import app.callback.ResponseCallback;
import app.callback.ValidationCallback;
import retrofit2.Call;
import retrofit2.Response;

class SubscriptionUpdateHandler extends ErrorHandlingCallback<SubscriptionWrapper, SDKErrorImpl> {
    private final InsuranceManager insuranceManager;
    private final ConsumerImpl consumer;
    private final Subscription subscription;
    private final ValidationCallback callback;

    SubscriptionUpdateHandler(InsuranceManager manager, ResponseCallback responseCallback, ConsumerImpl consumer,
                              Subscription subscription, ValidationCallback callback) {
        super(responseCallback);
        this.insuranceManager = manager;
        this.consumer = consumer;
        this.subscription = subscription;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<SubscriptionWrapper> call, Response<SubscriptionWrapper> response) {
        if (response.isSuccessful()) {
            Logger.d(InsuranceManager.LOG_TAG, "update insurance success.");
            if (response.body().getWrapped() != null) {
                EligibilityResponse eligibilityResponse = response.body().getWrapped().getEligibilityResponse();
                // Polling needs both an eligibility response and a request id that is not empty. A
                // null or empty id stores the subscription directly, with no eligibility check.
                if (eligibilityResponse != null && !TextUtils.isEmpty(eligibilityResponse.getEligibilityRequestId())) {
                    Logger.d(InsuranceManager.LOG_TAG, "found eligibility request id, start eligibility polling");
                    // The subscription is not stored here. The callback is answered once polling
                    // completes.
                    insuranceManager.startEligibilityCheckPolling(eligibilityResponse, consumer, subscription, callback);
                } else {
                    Logger.d(InsuranceManager.LOG_TAG, "did not find eligibility request id, not eligibility polling.");
                    consumer.setSubscription(subscription);
                    callback.onResponse(null, null);
                }
            } else {
                consumer.setSubscription((Subscription) null);
                callback.onResponse(null, null);
            }
        } else {
            Logger.d(InsuranceManager.LOG_TAG, "update insurance NOT success. supering");
            super.onResponse(call, response);
        }
    }
}
