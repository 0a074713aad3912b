package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * Intake forms for a visit
 */
public interface Intake extends SDKEntity {
}
