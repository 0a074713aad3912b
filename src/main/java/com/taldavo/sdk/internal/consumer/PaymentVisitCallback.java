/*
 * Continues an instant-pay visit start once a payment method lookup returns. If a method is found,
 * VisitWorkflow.startVisitInternal runs with the visit, address and intent captured at
 * construction. A missing method or a throwable ends the flow at the VisitActionCallback.
 */
package com.taldavo.sdk.internal.consumer;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;

import app.callback.ResponseCallback;
import app.callback.VisitActionCallback;

/**
 * Handles responses for instant pay
 */
class PaymentVisitCallback implements ResponseCallback<PaymentMethod, SDKError> {

    final VisitWorkflow visitWorkflow;
    final VisitImpl visit;
    final Address address;
    final Intent intent;
    final VisitActionCallback callback;

    PaymentVisitCallback(VisitWorkflow visitWorkflow, VisitImpl visit, Address address, Intent intent,
                        VisitActionCallback callback) {
        this.visitWorkflow = visitWorkflow;
        this.visit = visit;
        this.address = address;
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    public void onResponse(PaymentMethod paymentMethod, SDKError sdkError) {
        // With a null payment method the visit is never started, and sdkError goes to callback
        // with a null result.
        if (paymentMethod != null) {
            visitWorkflow.startVisitInternal(visit, paymentMethod, address, intent, callback);
        } else {
            callback.onResponse(null, sdkError);
        }
    }

    @Override
    public void onFailure(@NonNull Throwable throwable) {
        // The throwable is forwarded without starting the visit.
        callback.onFailure(throwable);
    }
}
