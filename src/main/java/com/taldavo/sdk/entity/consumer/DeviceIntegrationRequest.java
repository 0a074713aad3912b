/*
 * A marker type for a device-integration request, adding no members to SDKEntity.
 */
package com.taldavo.sdk.entity.consumer;

import com.taldavo.sdk.entity.SDKEntity;

public interface DeviceIntegrationRequest extends SDKEntity {

}
