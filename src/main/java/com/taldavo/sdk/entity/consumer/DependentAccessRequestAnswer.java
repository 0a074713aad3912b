/*
 * A marker type for the answer to a dependent-access request, with no members.
 */
package com.taldavo.sdk.entity.consumer;

import com.taldavo.sdk.entity.SDKEntity;

public interface DependentAccessRequestAnswer extends SDKEntity {

}
