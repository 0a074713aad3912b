package com.taldavo.sdk.entity;

import androidx.annotation.NonNull;

/**
 * This entity defines a communication modality for a visit
 */
public interface VisitModality extends SDKEntity {

    /**
     * The type of modality
     */
    @NonNull
    String getModalityType();
}
