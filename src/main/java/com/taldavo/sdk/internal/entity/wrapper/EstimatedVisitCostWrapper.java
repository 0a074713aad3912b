package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.provider.EstimatedVisitCost;
import com.taldavo.sdk.internal.entity.provider.EstimatedVisitCostImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the HTTP responses to an estimated visit cost request.</p>
 */
public class EstimatedVisitCostWrapper extends ValueWrapper<EstimatedVisitCost> {
    /**
     * Gson builds the declared Impl class; getValue widens it to the EstimatedVisitCost type the
     * wrapper is parameterized with.
     */
    @SerializedName("estimatedCost")
    @Expose
    private EstimatedVisitCostImpl estimatedCost;

    @NonNull
    @Override
    public EstimatedVisitCost getValue() {
        return estimatedCost;
    }
}
