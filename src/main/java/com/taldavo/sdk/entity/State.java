package com.taldavo.sdk.entity;

import androidx.annotation.NonNull;

/**
 * This entity represents a region or state of a country.
 */
public interface State extends NamedSDKEntity {

    /**
     * Get the region or state code
     */
    @NonNull
    String getCode();

    /**
     * Get if the region/state is a legal residence
     */
    boolean isLegalResidence();

}
