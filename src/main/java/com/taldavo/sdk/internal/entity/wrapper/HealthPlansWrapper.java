package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.insurance.HealthPlanImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>Deserialization class to handle the JSON response to a list health plans request.</p>
 */
public class HealthPlansWrapper extends ValueWrapper<List<HealthPlanImpl>> {
    /**
     * Elements are built as HealthPlanImpl from the generic type; list order follows the JSON
     * array order.
     */
    @SerializedName("healthPlans")
    @Expose
    private List<HealthPlanImpl> healthPlans;

    @NonNull
    @Override
    public List<HealthPlanImpl> getValue() {
        return healthPlans;
    }
}
