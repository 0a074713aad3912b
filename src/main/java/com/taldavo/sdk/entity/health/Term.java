/*
 * A named marker type for a health term, with no members.
 */
package com.taldavo.sdk.entity.health;

import com.taldavo.sdk.entity.NamedSDKEntity;

public interface Term extends NamedSDKEntity {

}
