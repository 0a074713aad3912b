package com.taldavo.sdk.entity.provider;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * Declares no members of its own beyond SDKEntity.
 */
public interface EstimatedVisitCost extends SDKEntity {

}
