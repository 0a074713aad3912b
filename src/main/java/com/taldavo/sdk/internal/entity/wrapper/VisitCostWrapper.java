/*
 * Reads a visit's cost from the "visitCost" key; getValue, getVisitCost and the ValueWrapper
 * accessors all return the same field.
 */
package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.visit.VisitCostImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the JSON response carrying a visit's cost.</p>
 */
public class VisitCostWrapper extends ValueWrapper<VisitCostImpl> {

    /**
     * Stays null when the response has no "visitCost" key.
     */
    @SerializedName("visitCost")
    @Expose
    private VisitCostImpl visitCost;

    @NonNull
    @Override
    public VisitCostImpl getValue() {
        return visitCost;
    }

    public VisitCostImpl getVisitCost() {
        return visitCost;
    }
}
