/*
 * Pulls the payment method from the "payment" key into a PaymentMethodImpl and returns it as the
 * public PaymentMethod type.
 */
package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.internal.entity.billing.PaymentMethodImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle get payment method requests.</p>
 */
public class PaymentMethodWrapper extends ValueWrapper<PaymentMethod> {
    /**
     * Concrete type so Gson can build it; getValue widens it to PaymentMethod.
     */
    @SerializedName("payment")
    @Expose
    private PaymentMethodImpl payment;

    @NonNull
    @Override
    public PaymentMethod getValue() {
        return payment;
    }
}
