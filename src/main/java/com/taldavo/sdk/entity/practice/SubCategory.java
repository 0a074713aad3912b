package com.taldavo.sdk.entity.practice;

import com.taldavo.sdk.entity.NamedSDKEntity;

/**
 * A subcategory of practices, with the number of practices in it.
 */
public interface SubCategory extends NamedSDKEntity {

    int getPracticeCount();
}
