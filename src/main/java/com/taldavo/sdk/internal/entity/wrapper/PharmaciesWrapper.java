package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.pharmacy.PharmacyImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>Deserialization wrapper class to handle the response to a pharmacies search request.</p>
 */
public class PharmaciesWrapper extends ValueWrapper<List<PharmacyImpl>> {
    /**
     * Search results arrive as an array of PharmacyImpl; an empty array gives an empty list, not
     * null.
     */
    @SerializedName("pharmacies")
    @Expose
    private List<PharmacyImpl> pharmacies;

    @NonNull
    @Override
    public List<PharmacyImpl> getValue() {
        return pharmacies;
    }
}
