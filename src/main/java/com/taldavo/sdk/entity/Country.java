package com.taldavo.sdk.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * This entity represents a country.
 */
public interface Country extends NamedSDKEntity {

    /**
     * Get the country code
     */
    @NonNull
    String getCode();

    /**
     * Get the list of applicable states for the country
     */
    @Nullable
    List<State> getStates();

}
