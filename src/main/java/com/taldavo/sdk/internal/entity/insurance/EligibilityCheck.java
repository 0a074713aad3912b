/*
 * Holds the outcome of an eligibility check as parsed from JSON: whether the check finished, an
 * error string, and a suggestion object tied to that error. There are no setters, so these values
 * come from deserialization.
 */
package com.taldavo.sdk.internal.entity.insurance;

import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.SDKResponseSuggestionImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EligibilityCheck extends AbsSDKEntity {
    public static final AbsParcelableEntity.EntityCreator<EligibilityCheck> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(EligibilityCheck.class);
    @SerializedName("eligibilityCheckCompleted")
    @Expose
    private boolean eligibilityCheckCompleted;
    @Expose
    @SerializedName("eligibilityError")
    private String eligibilityError;

    @SerializedName("eligibilityErrorSuggestion")
    @Expose
    private SDKResponseSuggestionImpl eligibilityErrorSuggestion;

    /**
     * Null when the parsed JSON carries no eligibilityErrorSuggestion field.
     */
    public SDKResponseSuggestionImpl getEligibilityErrorSuggestion() {
        return eligibilityErrorSuggestion;
    }

    public boolean isEligibilityCheckCompleted() {
        return eligibilityCheckCompleted;
    }

    public String getEligibilityError() {
        return eligibilityError;
    }
}
