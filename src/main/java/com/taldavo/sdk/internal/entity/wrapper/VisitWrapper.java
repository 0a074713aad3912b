/*
 * Reads a visit from the "visit" key; getVisit, getValue and the inherited getEntity all return
 * that one field.
 */
package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the JSON response carrying a visit.</p>
 */
public class VisitWrapper extends EntityWrapper<VisitImpl> {

    /**
     * Stays null when the response has no "visit" key.
     */
    @SerializedName("visit")
    @Expose
    private VisitImpl visit;

    @NonNull
    @Override
    public VisitImpl getValue() {
        return visit;
    }

    public VisitImpl getVisit() {
        return visit;
    }
}
