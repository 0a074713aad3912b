package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.NamedSDKEntity;

/**
 * <b>ENTITY</b><br>
 * Represents a medication that was prescribed for the visit.
 */
public interface VisitRx extends NamedSDKEntity {
}
