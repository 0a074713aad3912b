/*
 * Declares no fields of its own; it only adds a creator that parses the parcel's JSON string into
 * this class.
 */
package com.taldavo.sdk.internal.entity;

/**
 *
 * Authentication entity
 */
public class SDKAuthentication extends AbsSDKEntity {

    public static final AbsParcelableEntity.EntityCreator<SDKAuthentication> CREATOR = new AbsParcelableEntity.EntityCreator<>(SDKAuthentication.class);

}
