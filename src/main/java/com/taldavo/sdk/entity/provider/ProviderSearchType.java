package com.taldavo.sdk.entity.provider;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * A way to search for providers, with its label.
 */
public interface ProviderSearchType extends SDKEntity {

    String getLabel();

    String getValue();
}
