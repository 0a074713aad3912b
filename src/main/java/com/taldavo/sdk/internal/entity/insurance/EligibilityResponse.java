/*
 * Parsed reply to an eligibility request that carries only the request's id, read from the
 * eligibilityRequestId JSON field; the id stays null when that field is absent.
 */
package com.taldavo.sdk.internal.entity.insurance;

import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EligibilityResponse extends AbsSDKEntity {
    public static final AbsParcelableEntity.EntityCreator<EligibilityResponse> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(EligibilityResponse.class);

    @Expose
    @SerializedName("eligibilityRequestId")
    private String eligibilityRequestId;

    public String getEligibilityRequestId() {
        return eligibilityRequestId;
    }
}
