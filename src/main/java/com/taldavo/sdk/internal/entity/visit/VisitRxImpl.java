/*
 * Read-only prescription record that Gson fills from the API and that is parcelable through
 * EntityCreator. Most getters return the mapped field as it is. The name and description are read
 * through the nested term. The creation date is kept as text and turned into an SDKLocalDate each
 * time it is asked for.
 */
package com.taldavo.sdk.internal.entity.visit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.visit.VisitRx;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.health.TermImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The VisitRx class
 */
@SuppressWarnings({"PMD.TooManyMethods", "PMD.TooManyFields"})
public class VisitRxImpl extends AbsIdEntity implements VisitRx {

    @NonNull
    public static final AbsParcelableEntity.EntityCreator<VisitRxImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(VisitRxImpl.class);
    // Source of both getName and getDescription, which read straight through this field, so they
    // rely on the payload carrying a term.
    @SerializedName("term")
    @Expose
    private TermImpl term;
    // Kept as the raw JSON string of milliseconds. getCreateDate parses it again on every call.
    @SerializedName("createDate")
    @Expose
    private String createDate;
    @SerializedName("dispenseAsWritten")
    @Expose
    private boolean dispenseAsWritten;
    @SerializedName("asNeeded")
    @Expose
    private boolean asNeeded;
    @SerializedName("stopWhenDirected")
    @Expose
    private boolean stopWhenDirected;
    @SerializedName("dosage")
    @Expose
    private String dosage;
    @SerializedName("instructions")
    @Expose
    private String instructions;
    @SerializedName("addlInstr")
    @Expose
    private String addlInstr;
    @SerializedName("pharmacyNote")
    @Expose
    private String pharmacyNote;
    @SerializedName("quantity")
    @Expose
    private String quantity;
    // Defaults to 0 when the key is missing, so absent refills and zero refills read the same.
    @SerializedName("refills")
    @Expose
    private int refills;
    @SerializedName("measurementUnitQualifier")
    @Expose
    private String measurementUnitQualifier;
    @SerializedName("hasBeenReported")
    @Expose
    private boolean hasBeenReported;
    @SerializedName("rxInstructions")
    @Expose
    private String rxInstructions;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("frequency")
    @Expose
    private String frequency;

    public String getAddlInstr() {
        return addlInstr;
    }

    @Nullable
    public SDKLocalDate getCreateDate() {
        // Null or empty text gives null. Any other value is parsed as a long, for example "1500"
        // becomes fromMillis(1500L). Text that is not a whole number makes Long.valueOf throw
        // NumberFormatException.
        return TextUtils.isEmpty(createDate) ? null : SDKLocalDate.fromMillis(Long.valueOf(createDate));
    }

    public String getDescription() {
        // Delegates to the term, so the description comes from the term object, not from this
        // class's own fields.
        return term.getDescription();
    }

    public String getDosage() {
        return dosage;
    }

    public String getDuration() {
        return duration;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getMeasurementUnitQualifier() {
        return measurementUnitQualifier;
    }

    @Override
    public String getName() {
        return term.getName();
    }

    public String getPharmacyNote() {
        return pharmacyNote;
    }

    public String getQuantity() {
        return quantity;
    }

    public int getRefills() {
        return refills;
    }

    public String getRxInstructions() {
        return rxInstructions;
    }

    public boolean isAsNeeded() {
        return asNeeded;
    }

    public boolean isDispenseAsWritten() {
        return dispenseAsWritten;
    }

    public boolean isHasBeenReported() {
        return hasBeenReported;
    }

    public boolean isStopWhenDirected() {
        return stopWhenDirected;
    }
}
