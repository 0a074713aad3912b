package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.NamedSDKEntity;

/**
 * <b>ENTITY</b><br>
 * Provide details around a visit diagnosis
 */
public interface VisitDiagnosis extends NamedSDKEntity {
}
