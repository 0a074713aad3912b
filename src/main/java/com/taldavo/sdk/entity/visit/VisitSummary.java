package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * Post-visit summary for a given visit<br>
 */
public interface VisitSummary extends SDKEntity {
}
