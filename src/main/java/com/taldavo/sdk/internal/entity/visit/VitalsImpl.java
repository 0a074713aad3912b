/*
 * Holds four optional vital-sign readings: blood pressure as systolic and diastolic values,
 * temperature and weight. Gson can fill them from JSON, or code can fill them through the setters.
 * Boxed types let each reading be absent as null. isEmpty reports whether none is present, and all
 * four are handed to AbsHashableEntity as the hash inputs.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.visit.Vitals;
import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VitalsImpl extends AbsHashableEntity implements Vitals {

    @NonNull
    public static final AbsParcelableEntity.EntityCreator<VitalsImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(VitalsImpl.class);
    @SerializedName("systolic")
    @Expose
    private Integer systolic;
    @SerializedName("diastolic")
    @Expose
    private Integer diastolic;
    @SerializedName("temperature")
    @Expose
    private Double temperature;
    @SerializedName("weight")
    @Expose
    private Double weight;

    @Nullable
    @Override
    public Integer getDiastolic() {
        return diastolic;
    }

    @Override
    protected Object[] getHashable() {
        // All four readings, in this order, are the hash inputs given to the base class. Null
        // readings are included as null entries.
        return new Object[]{
                weight,
                temperature,
                diastolic,
                systolic
        };
    }

    @Nullable
    @Override
    public Integer getSystolic() {
        return systolic;
    }

    @Nullable
    @Override
    public Double getTemperature() {
        return temperature;
    }

    @Nullable
    @Override
    public Double getWeight() {
        return weight;
    }

    public boolean isEmpty() {
        // True only when all four readings are null. Example: a record with only weight set is not
        // empty, and a reading of 0 still counts as present.
        return systolic == null && diastolic == null && weight == null && temperature == null;
    }

    public void setDiastolic(@NonNull Integer diastolic) {
        // Setters fill one reading at a time and store the value as given, with no range check, so
        // a diastolic above the systolic is kept as it is.
        this.diastolic = diastolic;
    }

    public void setSystolic(@NonNull Integer systolic) {
        this.systolic = systolic;
    }

    public void setTemperature(@NonNull Double temperature) {
        this.temperature = temperature;
    }

    public void setWeight(@NonNull Double weight) {
        this.weight = weight;
    }
}
