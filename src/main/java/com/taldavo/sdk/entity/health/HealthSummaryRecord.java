/*
 * A named marker type for health summary records, with no members.
 */
package com.taldavo.sdk.entity.health;

import com.taldavo.sdk.entity.NamedSDKEntity;

public interface HealthSummaryRecord extends NamedSDKEntity {

}
