package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.insurance.EligibilityCheck;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the JSON response to an eligibility check request.</p>
 */
public class EligibilityCheckWrapper extends ValueWrapper<EligibilityCheck> {
    /**
     * The field and value type are both EligibilityCheck, so Gson must be able to instantiate that
     * declared type.
     */
    @SerializedName("eligibilityCheck")
    @Expose
    private EligibilityCheck eligibilityCheck;

    @NonNull
    @Override
    public EligibilityCheck getValue() {
        return eligibilityCheck;
    }
}
