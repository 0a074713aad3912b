/*
 * Describes a health plan parsed from JSON: its name, a qualifier, two boolean flags and nested
 * payer rules, plus an id from its base class. Callers read the plan through the HealthPlan
 * interface. The card-image check relies on the link table kept by the base entity, not on any
 * field declared here.
 */
package com.taldavo.sdk.internal.entity.insurance;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.insurance.HealthPlan;
import com.taldavo.sdk.entity.insurance.PayerInfo;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HealthPlanImpl extends AbsIdEntity implements HealthPlan {
    public static final AbsParcelableEntity.EntityCreator<HealthPlanImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(HealthPlanImpl.class);
    @Expose
    @SerializedName("feedControlled")
    private boolean feedControlled;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("qualifier")
    private String qualifier;

    @Expose
    @SerializedName("usesSuffix")
    private boolean usesSuffix;

    @Expose
    @SerializedName("payerInfo")
    private PayerInfoImpl payerInfo;

    @Override
    public String getName() {
        return name;
    }

    @NonNull
    @Override
    public PayerInfo getPayerInfo() {
        return payerInfo;
    }

    @NonNull
    public String getQualifier() {
        return qualifier;
    }

    @Override
    public boolean hasCardImage() {
        // True when the inherited getLink finds an entry keyed "cardImage"; the plan holds no
        // image data of its own.
        return getLink("cardImage") != null;
    }

    @Override
    public boolean isFeedControlled() {
        return feedControlled;
    }

    @Override
    public boolean isUsesSuffix() {
        return usesSuffix;
    }
}
