package com.taldavo.sdk.entity;

import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.visit.Visit;

/**
 * Upload attachment entity with additional information.
 */
public interface UploadAttachment extends NamedSDKEntity {

    /**
     * Get the comment for the attachment
     */
    @Nullable
    String getComment();

    /**
     * Get the type
     */
    @Nullable
    String getType();

    /**
     * Get the visit of the attachment
     */
    @Nullable
    Visit getVisit();
}
