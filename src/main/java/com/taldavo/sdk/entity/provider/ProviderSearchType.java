package com.taldavo.sdk.entity.provider;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * Marker interface; everything it offers comes from SDKEntity.
 */
public interface ProviderSearchType extends SDKEntity {

}
