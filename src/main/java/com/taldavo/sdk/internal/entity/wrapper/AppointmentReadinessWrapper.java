package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.consumer.AppointmentReadinessImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deserialization class to handle the JSON response for a get appointment readiness request.
 */
public class AppointmentReadinessWrapper extends ValueWrapper<AppointmentReadinessImpl> {

    /**
     * The key must match "appointmentReadiness" exactly, including case; Gson key matching is
     * case-sensitive, and an absent key leaves this null.
     */
    @SerializedName("appointmentReadiness")
    @Expose
    private AppointmentReadinessImpl appointmentReadiness;

    @NonNull
    @Override
    public AppointmentReadinessImpl getValue() {
        return appointmentReadiness;
    }
}
