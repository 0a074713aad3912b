package com.taldavo.sdk.entity;

import androidx.annotation.Nullable;

/**
 * This entity represents an address.
 */
@SuppressWarnings("unused")
public interface Address extends SDKEntity {

    /**
     * Get the street address 1 of the address
     */
    @Nullable
    String getAddress1();

    /**
     * Get the street address 2 of the address
     */
    @Nullable
    String getAddress2();

    /**
     * Get the city of the address
     */
    @Nullable
    String getCity();

    /**
     * Get the state of the address
     */
    @Nullable
    State getState();

    /**
     * Get the country of the address
     */
    @Nullable
    Country getCountry();

    /**
     * Get the zip code of the address
     */
    @Nullable
    String getZipCode();

}
