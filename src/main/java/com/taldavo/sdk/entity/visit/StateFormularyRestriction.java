package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * Restrictions on items in a formulary per state
 */
public interface StateFormularyRestriction extends SDKEntity {

    boolean isRestrictedToOtc();

    boolean isStateFormularyActive();
}
