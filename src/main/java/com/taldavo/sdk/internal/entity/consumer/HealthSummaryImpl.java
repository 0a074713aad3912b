/*
 * Holds a consumer's health summary as four lists of HealthSummaryRecordImpl, filled by Gson from
 * the keys prescriptions, diagnoses, allergies and procedures. Each getter hands back its list
 * retyped to the public HealthSummaryRecord interface.
 */
package com.taldavo.sdk.internal.entity.consumer;

import com.taldavo.sdk.entity.consumer.HealthSummary;
import com.taldavo.sdk.entity.health.HealthSummaryRecord;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.health.HealthSummaryRecordImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HealthSummaryImpl extends AbsSDKEntity implements HealthSummary {
    @SuppressWarnings("unused") public static final AbsParcelableEntity.EntityCreator<HealthSummaryImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(HealthSummaryImpl.class);
    /**
     * Any of these lists stays null if its key is missing from the JSON.
     */
    @Expose @SerializedName("prescriptions") private List<HealthSummaryRecordImpl> prescriptions;
    @Expose @SerializedName("diagnoses") private List<HealthSummaryRecordImpl> diagnoses;
    @Expose @SerializedName("allergies") private List<HealthSummaryRecordImpl> allergies;
    @Expose @SerializedName("procedures") private List<HealthSummaryRecordImpl> procedures;

    public List<HealthSummaryRecord> getAllergies() {
        // The double cast through raw List avoids copying, so the caller gets the stored list
        // itself.
        return (List<HealthSummaryRecord>) (List) allergies;
    }

    public List<HealthSummaryRecord> getDiagnoses() {
        return (List<HealthSummaryRecord>) (List) diagnoses;
    }

    public List<HealthSummaryRecord> getPrescriptions() {
        return (List<HealthSummaryRecord>) (List) prescriptions;
    }

    public List<HealthSummaryRecord> getProcedures() {
        return (List<HealthSummaryRecord>) (List) procedures;
    }
}
