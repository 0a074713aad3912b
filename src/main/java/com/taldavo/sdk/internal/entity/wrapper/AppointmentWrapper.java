package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.visit.AppointmentImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deserialization class to handle the JSON response to an appointment request.
 */
public class AppointmentWrapper extends ValueWrapper<AppointmentImpl> {
    /**
     * Filled by Gson from the "appointment" key; renaming the field is harmless, but changing this
     * key string breaks parsing.
     */
    @SerializedName(value = "appointment")
    @Expose
    private AppointmentImpl appointment;

    @NonNull
    @Override
    public AppointmentImpl getValue() {
        return appointment;
    }
}
