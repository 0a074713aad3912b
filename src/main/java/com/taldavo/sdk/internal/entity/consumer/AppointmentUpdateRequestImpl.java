/*
 * Carries the appointment being updated and an optional override phone number for the initiator;
 * only the phone number carries the @Expose and @SerializedName annotations.
 */
package com.taldavo.sdk.internal.entity.consumer;

import com.taldavo.sdk.entity.consumer.AppointmentUpdateRequest;
import com.taldavo.sdk.entity.visit.Appointment;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.visit.AppointmentImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppointmentUpdateRequestImpl extends AbsSDKEntity implements AppointmentUpdateRequest {

    public static final AbsParcelableEntity.EntityCreator<AppointmentUpdateRequestImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(AppointmentUpdateRequestImpl.class);
    @SerializedName("initiatorOverridePhoneNumber")
    @Expose
    private String initiatorOverridePhoneNumber;

    @Override
    public Appointment getAppointment() {
        return this.appointment;
    }

    public String getInitiatorOverridePhoneNumber() {
        return this.initiatorOverridePhoneNumber;
    }

    public void setAppointment(final Appointment appointment) {
        // Casts to AppointmentImpl, so any other Appointment implementation throws
        // ClassCastException; null passes the cast.
        this.appointment = (AppointmentImpl) appointment;
    }

    public void setInitiatorOverridePhoneNumber(final String initiatorOverridePhoneNumber) {
        this.initiatorOverridePhoneNumber = initiatorOverridePhoneNumber;
    }

    private AppointmentImpl appointment;

}
