/*
 * A marker type for a tracker, adding no members to SDKEntity.
 */
package com.taldavo.sdk.entity.consumer.tracker;

import com.taldavo.sdk.entity.SDKEntity;

public interface Tracker extends SDKEntity {

}
