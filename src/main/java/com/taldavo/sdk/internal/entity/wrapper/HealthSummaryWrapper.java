/*
 * Reads the "healthSummary" object into a HealthSummaryImpl and returns it as the public
 * HealthSummary interface, so callers see only the interface type.
 */
package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.consumer.HealthSummary;
import com.taldavo.sdk.internal.entity.consumer.HealthSummaryImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the JSON response to a health summary request.</p>
 */
public class HealthSummaryWrapper extends ValueWrapper<HealthSummary> {

    /**
     * Declared as the concrete class so Gson has a type it can instantiate.
     */
    @SerializedName("healthSummary")
    @Expose
    private HealthSummaryImpl healthSummary;

    @NonNull
    @Override
    public HealthSummary getValue() {
        return healthSummary;
    }
}
