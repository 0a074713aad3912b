package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.pharmacy.Pharmacy;
import com.taldavo.sdk.internal.entity.pharmacy.PharmacyImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deserialization class to handle the JSON response to a get pharmacy request.
 */
public class PharmacyWrapper extends ValueWrapper<Pharmacy> {

    /**
     * Single pharmacy from the "pharmacy" key; PharmaciesWrapper reads the same Impl type as a
     * list under "pharmacies".
     */
    @SerializedName("pharmacy")
    @Expose
    private PharmacyImpl pharmacy;

    @NonNull
    @Override
    public Pharmacy getValue() {
        return pharmacy;
    }
}
