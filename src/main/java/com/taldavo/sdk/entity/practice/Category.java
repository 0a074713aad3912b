/*
 * A titled category that groups a list of subcategories.
 */
package com.taldavo.sdk.entity.practice;

import com.taldavo.sdk.entity.SDKEntity;

import java.util.List;

public interface Category extends SDKEntity {

    List<SubCategory> getSubCategories();

    String getTitle();
}
