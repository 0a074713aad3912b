/*
 * Reads a subscription update's response: Gson fills the field from the "subscription" key, and
 * each ValueWrapper accessor returns it.
 */
package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.insurance.SubscriptionImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the JSON response of a subscription update.</p>
 */
public class SubscriptionWrapper extends ValueWrapper<SubscriptionImpl> {

    /**
     * Stays null when the response has no "subscription" key.
     */
    @SerializedName("subscription")
    @Expose
    private SubscriptionImpl subscription;

    @NonNull
    @Override
    public SubscriptionImpl getValue() {
        return subscription;
    }
}
