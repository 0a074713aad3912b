package com.taldavo.sdk.entity.health;

import com.taldavo.sdk.entity.NamedSDKEntity;

/**
 * <b>ENTITY</b><br>
 * A medication.
 */
public interface Medication extends NamedSDKEntity {
}
