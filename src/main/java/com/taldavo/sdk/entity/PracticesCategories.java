package com.taldavo.sdk.entity;

/**
 * This entity represents practice categories.
 */
public interface PracticesCategories extends SDKEntity {
}
