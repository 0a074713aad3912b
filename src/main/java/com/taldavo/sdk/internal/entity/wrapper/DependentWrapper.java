/*
 * Unwraps a single ConsumerImpl from the "dependent" key, the same type the consumer response
 * reads from "member".
 */
package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deserialization class to handle a response carrying a single dependent.
 */
public class DependentWrapper extends ValueWrapper<ConsumerImpl> {

    /**
     * Gson matches the JSON key "dependent", not the field name consumer.
     */
    @SerializedName("dependent")
    @Expose
    private ConsumerImpl consumer;

    @NonNull
    @Override
    public ConsumerImpl getValue() {
        return consumer;
    }
}
