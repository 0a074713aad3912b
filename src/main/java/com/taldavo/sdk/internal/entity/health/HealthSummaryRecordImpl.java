/*
 * Wraps one summary record: a term plus first and last occurrence dates and a self-reported flag.
 * Name and description come from the nested term. The two dates are kept as strings of epoch
 * milliseconds and become local dates in the device's default time zone only when they are read.
 */
package com.taldavo.sdk.internal.entity.health;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.health.HealthSummaryRecord;
import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.TimeZone;

public class HealthSummaryRecordImpl extends AbsHashableEntity implements HealthSummaryRecord {
    public static final AbsParcelableEntity.EntityCreator<HealthSummaryRecordImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(HealthSummaryRecordImpl.class);
    @Expose
    @SerializedName("term")
    private TermImpl term;

    @Expose
    @SerializedName("firstOccurrence")
    private String firstOccurrence;

    @Expose
    @SerializedName("lastOccurrence")
    private String lastOccurrence;

    @Expose
    @SerializedName("selfReported")
    private boolean selfReported;


    @NonNull
    public String getDescription() {
        // Delegates to the nested term, so a record parsed without a term throws
        // NullPointerException here.
        return term.getDescription();
    }

    @NonNull
    public SDKLocalDate getFirstOccurrence() {
        // Returns null for null or empty text; otherwise parses it as milliseconds, so "0" is
        // passed on as 0L, and text that is not a whole number throws NumberFormatException.
        return TextUtils.isEmpty(firstOccurrence) ? null : SDKLocalDate.fromMillis(Long.valueOf(firstOccurrence), TimeZone.getDefault());
    }

    @Override
    protected Object[] getHashable() {
        // Lists all four fields as the values AbsHashableEntity works from, so a change in any
        // date string, the flag or the term changes this list.
        return new Object[]{firstOccurrence, lastOccurrence, selfReported, term};
    }

    @NonNull
    public SDKLocalDate getLastOccurrence() {
        return TextUtils.isEmpty(lastOccurrence) ? null : SDKLocalDate.fromMillis(Long.valueOf(lastOccurrence), TimeZone.getDefault());
    }

    @Override
    public String getName() {
        return term.getName();
    }

    public boolean isSelfReported() {
        return selfReported;
    }
}
