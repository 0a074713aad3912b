/*
 * A marker type for a platform type, adding no members to SDKEntity.
 */
package com.taldavo.sdk.entity.consumer;

import com.taldavo.sdk.entity.SDKEntity;

public interface PlatformType extends SDKEntity {

}
