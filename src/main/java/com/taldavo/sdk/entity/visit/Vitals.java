/*
 * Read-only vitals of a visit; each reading is a boxed value that may be null.
 */
package com.taldavo.sdk.entity.visit;

import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * Vitals associated with a visit
 */
public interface Vitals extends SDKEntity {
    @Nullable Integer getSystolic();
    @Nullable Integer getDiastolic();
    @Nullable Double getTemperature();
    @Nullable Double getWeight();
}
