/*
 * Maps the JSON array under "conditions" onto a list of ConsumerHealthItemImpl, the same element
 * type the allergies response uses, and exposes it through getValue.
 */
package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.health.ConsumerHealthItemImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Deserialization class to handle the JSON response to a list conditions request.
 */
public class ConditionsWrapper extends ValueWrapper<List<ConsumerHealthItemImpl>> {

    @SerializedName("conditions")
    @Expose
    private List<ConsumerHealthItemImpl> conditions;

    @NonNull
    @Override
    public List<ConsumerHealthItemImpl> getValue() {
        // Returns the parsed list itself, not a copy.
        return conditions;
    }
}
