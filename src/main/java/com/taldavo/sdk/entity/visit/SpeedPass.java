package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * Details around a SpeedPass<br>
 */
public interface SpeedPass extends SDKEntity {
}
