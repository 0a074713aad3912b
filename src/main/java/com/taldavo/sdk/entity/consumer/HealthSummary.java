/*
 * A marker type for a consumer health summary, with no members.
 */
package com.taldavo.sdk.entity.consumer;

import com.taldavo.sdk.entity.SDKEntity;

public interface HealthSummary extends SDKEntity {

}
