/*
 * Carries the inputs of a matchmaking request: a practice id, a specialty id and a set of provider
 * types. Callers set and read them through plain accessors, and Gson maps them to JSON keys of the
 * same names.
 */
package com.taldavo.sdk.internal.entity.matchmaker;

import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class MatchmakerRequest extends AbsSDKEntity {

    public static final AbsParcelableEntity.EntityCreator<MatchmakerRequest> CREATOR = new AbsParcelableEntity.EntityCreator<>(MatchmakerRequest.class);

    /** ID of the Practice */
    @Expose
    @SerializedName("practiceId")
    private String practiceId;

    @Expose
    @SerializedName("specialtyId")
    private String specialtyId;

    /**
     * Being a Set, equal provider types appear only once. setProviderTypes stores the caller's set
     * reference, so later changes to that set show here too.
     */
    @Expose
    @SerializedName("providerTypes")
    private Set<ProviderType> providerTypes;

    public void setPracticeId(String practiceId) {
        this.practiceId = practiceId;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    public String getPracticeId() {
        return practiceId;
    }

    public String getSpecialtyId() {
        return specialtyId;
    }

    public void setProviderTypes(Set<ProviderType> providerTypes) {
        this.providerTypes = providerTypes;
    }

    public Set<ProviderType> getProviderTypes() {
        return providerTypes;
    }
}
