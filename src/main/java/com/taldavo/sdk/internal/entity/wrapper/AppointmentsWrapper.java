package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.visit.AppointmentImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Deserialization class to handle the JSON response for a list appointment request.
 */
public class AppointmentsWrapper extends ValueWrapper<List<AppointmentImpl>> {

    /**
     * Element type AppointmentImpl comes from the declared generic type; a raw List here would
     * make Gson produce untyped maps instead.
     */
    @SerializedName(value = "appointments")
    @Expose
    private List<AppointmentImpl> appointments;

    @NonNull
    @Override
    public List<AppointmentImpl> getValue() {
        return appointments;
    }
}
