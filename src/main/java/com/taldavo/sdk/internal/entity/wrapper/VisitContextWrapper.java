package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the JSON response carrying a visit context.</p>
 */
public class VisitContextWrapper extends ValueWrapper<VisitContextImpl> {

    @SerializedName("visitContext")
    @Expose
    private VisitContextImpl visitContext;

    @NonNull
    @Override
    public VisitContextImpl getValue() {
        return visitContext;
    }
}
