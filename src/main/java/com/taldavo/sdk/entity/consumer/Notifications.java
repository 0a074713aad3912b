/*
 * A marker type for notifications, adding no members to SDKEntity.
 */
package com.taldavo.sdk.entity.consumer;

import com.taldavo.sdk.entity.SDKEntity;

public interface Notifications extends SDKEntity {

}
