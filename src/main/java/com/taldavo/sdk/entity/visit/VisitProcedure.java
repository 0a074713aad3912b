package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.NamedSDKEntity;

/**
 * <b>ENTITY</b><br>
 * Details around a procedure
 */
public interface VisitProcedure extends NamedSDKEntity {
}
