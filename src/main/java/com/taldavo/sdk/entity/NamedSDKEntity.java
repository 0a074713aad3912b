package com.taldavo.sdk.entity;

/**
 * An entity with a display name.
 */
public interface NamedSDKEntity extends SDKEntity {

    String getName();
}
