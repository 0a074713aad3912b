/*
 * Adds contact, residence, credential and locale fields to the name and birth-date fields of
 * BaseConsumerUpdate, for updating a consumer.
 */
package com.taldavo.sdk.entity.consumer;

import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.State;

import java.util.Locale;

public interface AbsConsumerUpdate extends BaseConsumerUpdate {

    @Nullable
    Address getAddress();

    @Nullable
    String getConsumerAuthKey();

    @Nullable
    String getEmail();

    @Nullable
    State getLegalResidence();

    @Nullable
    String getPassword();

    @Nullable
    String getPhone();

    /**
     * Unlike the other getters here, this one has no nullability annotation.
     */
    Locale getPreferredLocale();

}
