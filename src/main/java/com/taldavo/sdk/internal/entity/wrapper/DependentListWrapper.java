package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Deserialization class to handle the JSON response for a list dependents request.
 */
public class DependentListWrapper extends ValueWrapper<List<ConsumerImpl>> {

    @SerializedName("dependents")
    @Expose
    private List<ConsumerImpl> dependents;

    /**
     * Returns the deserialized list instance itself, so edits by the caller change what this
     * wrapper holds.
     */
    @NonNull
    @Override
    public List<ConsumerImpl> getValue() {
        return dependents;
    }
}
