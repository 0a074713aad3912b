package com.taldavo.sdk.entity.practice;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * A specialty that can be seen on demand.
 */
public interface OnDemandSpecialty extends SDKEntity {

    boolean areProvidersAvailable();

    boolean isIntakeAllergiesEnabled();

    boolean isIntakeConditionEnabled();

    boolean isIntakeMedicationsEnabled();

    boolean isIntakeVitalsEnabled();
}
