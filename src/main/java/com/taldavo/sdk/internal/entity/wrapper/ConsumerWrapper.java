package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the JSON response to a consumer request.</p>
 */
public class ConsumerWrapper extends ValueWrapper<ConsumerImpl> {

    /**
     * The JSON key is "member", not "consumer"; the field name plays no part in matching.
     */
    @SerializedName("member")
    @Expose
    private ConsumerImpl consumer;

    @NonNull
    @Override
    public ConsumerImpl getValue() {
        return consumer;
    }
}
