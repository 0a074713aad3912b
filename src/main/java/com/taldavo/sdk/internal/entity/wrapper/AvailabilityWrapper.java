package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>Deserialization class to handle the JSON response from a call to
 * find availability.</p>
 */
public class AvailabilityWrapper extends ValueWrapper<List<String>> {
    /**
     * Entries stay plain strings exactly as sent; no parsing into dates or other types happens
     * here.
     */
    @SerializedName("availability")
    @Expose
    private List<String> availability;

    @NonNull
    @Override
    public List<String> getValue() {
        return availability;
    }

    public List<String> getAvailabilityDates() {
        return availability;
    }
}
