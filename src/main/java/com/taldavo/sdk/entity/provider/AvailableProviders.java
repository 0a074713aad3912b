package com.taldavo.sdk.entity.provider;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * Represents a list of AvailableProvider.
 */
public interface AvailableProviders extends SDKEntity {

}
