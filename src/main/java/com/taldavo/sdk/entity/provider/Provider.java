package com.taldavo.sdk.entity.provider;

/**
 * Adds nothing to ProviderInfo; the two differ only as types.
 */
public interface Provider extends ProviderInfo {

}
