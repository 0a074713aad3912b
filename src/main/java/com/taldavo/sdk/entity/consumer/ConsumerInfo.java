package com.taldavo.sdk.entity.consumer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Account;
import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.SDKLocalDate;

import java.util.List;

/**
 * Contains the contract describing somebody who looks for use the services.
 */
public interface ConsumerInfo extends Account {

    @Nullable
    Address getAddress();

    /**
     * May return null rather than an empty list, so check before iterating.
     */
    @Nullable
    List<String> getBrandings();

    /**
     * These three getters are declared non-null.
     */
    @NonNull
    String getConsumerType();

    @NonNull
    SDKLocalDate getDob();

    @NonNull
    String getEmail();

}
