package com.taldavo.sdk.entity.provider;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * Represents a provider that, at some point in the future, can be available for a visit with a consumer.
 */
public interface AvailableProvider extends SDKEntity {

}
