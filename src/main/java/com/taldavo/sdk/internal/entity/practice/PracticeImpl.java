/*
 * Extends the practice summary in PracticeInfoImpl into the full practice record. It adds address,
 * phone, fax, source id, hours, welcome message and rank, plus the flags for available-now,
 * scheduling and payment for scheduled visits. Getters return the parsed JSON values unchanged,
 * and everything else, including id, logos and modalities, is inherited.
 */
package com.taldavo.sdk.internal.entity.practice;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Internal implementation of {@link Practice}.
 */
public class PracticeImpl extends PracticeInfoImpl implements Practice {
    public static final AbsParcelableEntity.EntityCreator<PracticeImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(PracticeImpl.class);

    @Expose
    @SerializedName("address")
    private AddressImpl address;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("formattedPhone")
    private String formattedPhone;

    @Expose
    @SerializedName("fax")
    private String fax;

    @Expose
    @SerializedName("sourceId")
    private String sourceId;

    @Expose
    @SerializedName("hours")
    private String hours;

    @Expose
    @SerializedName("welcomeMessage")
    private String welcomeMessage;

    /**
     * Primitive int, so a missing rank key reads as 0.
     */
    @Expose
    @SerializedName("rank")
    private int rank;

    @Expose
    @SerializedName("showAvailableNow")
    private boolean showAvailableNow;

    @Expose
    @SerializedName("showScheduling")
    private boolean showScheduling;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("paymentRequiredForScheduledVisits")
    private boolean paymentRequiredForScheduledVisits;

    /**
     * Text paired with the flag above. The two are parsed independently, so one can be set without
     * the other.
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("paymentRequiredForScheduledVisitsText")
    private String paymentRequiredForScheduledVisitsText;

    @Override
    public Address getAddress() {
        return address;
    }

    @Override
    public String getFax() {
        return fax;
    }

    @Override
    public String getFormattedPhone() {
        return formattedPhone;
    }

    @Override
    public String getHours() {
        return hours;
    }

    @Override
    public String getPaymentRequiredForScheduledVisitsText() {
        return paymentRequiredForScheduledVisitsText;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public int getRank() {
        return rank;
    }

    @Override
    @NonNull
    public String getSourceId() {
        // Marked @NonNull but returns the parsed value directly, so the guarantee depends on the
        // JSON containing sourceId.
        return sourceId;
    }

    @Override
    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    @Override
    public boolean isPaymentRequiredForScheduledVisits() {
        return paymentRequiredForScheduledVisits;
    }

    @Override
    public boolean isShowAvailableNow() {
        return showAvailableNow;
    }

    @Override
    public boolean isShowScheduling() {
        return showScheduling;
    }
}
