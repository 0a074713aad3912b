package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.consumer.DependentAccessRequestAnswerImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deserialization class to handle the JSON response to an answer dependent access request request.
 */
public class DependentAccessRequestAnswerWrapper extends ValueWrapper<DependentAccessRequestAnswerImpl> {

    /**
     * Read from the "dependentAccessRequest" key even though the type is the answer; keep this key
     * string when renaming the class.
     */
    @SerializedName("dependentAccessRequest")
    @Expose
    private DependentAccessRequestAnswerImpl dependentAccessRequest;

    @NonNull
    @Override
    public DependentAccessRequestAnswerImpl getValue() {
        return dependentAccessRequest;
    }
}
