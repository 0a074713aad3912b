package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * Entries made by provider on a visit
 */
public interface ProviderEntries extends SDKEntity {
}
