package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.health.TermImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Deserialization class to handle the JSON response for a list medications request.
 */
public class MedicationsWrapper extends ValueWrapper<List<TermImpl>> {

    /**
     * Medications arrive as TermImpl elements, built from this field's generic type; a missing key
     * leaves it null.
     */
    @SerializedName("medications")
    @Expose
    private List<TermImpl> medications;

    @NonNull
    @Override
    public List<TermImpl> getValue() {
        return medications;
    }
}
