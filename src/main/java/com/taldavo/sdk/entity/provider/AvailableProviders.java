/*
 * Groups the available providers under a single date.
 */
package com.taldavo.sdk.entity.provider;

import com.taldavo.sdk.entity.SDKEntity;

import java.util.Date;
import java.util.List;

/**
 * Represents a list of AvailableProvider.
 */
public interface AvailableProviders extends SDKEntity {

    /**
     * The one date that applies to every provider in the list below.
     */
    Date getDate();

    List<AvailableProvider> getAvailableProviders();
}
