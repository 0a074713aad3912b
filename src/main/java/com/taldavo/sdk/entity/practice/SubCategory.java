package com.taldavo.sdk.entity.practice;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * Marker type with no members beyond those of SDKEntity.
 */
public interface SubCategory extends SDKEntity {

}
