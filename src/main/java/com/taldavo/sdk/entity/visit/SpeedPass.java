/*
 * Read-only view of a SpeedPass that pairs an on-demand specialty with a previous provider and a
 * selected provider.
 */
package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.SDKEntity;
import com.taldavo.sdk.entity.practice.OnDemandSpecialty;
import com.taldavo.sdk.entity.provider.Provider;

/**
 * <b>ENTITY</b><br>
 * Details around a SpeedPass<br>
 */
public interface SpeedPass extends SDKEntity {

    OnDemandSpecialty getOnDemandSpecialty();

    Provider getPreviousProvider();

    Provider getSelectedProvider();
}
